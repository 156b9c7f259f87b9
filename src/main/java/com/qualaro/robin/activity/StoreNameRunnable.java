package com.qualaro.robin.activity;

/**
 * Once the store's profile is on top, the picker underneath shows the store that was opened.
 */
class StoreNameRunnable implements Runnable {

    final PreviewActivity owner;
    /**
     * The name is captured when this is created, so the picker shows the store that was opened.
     */
    final String storeName;

    StoreNameRunnable(PreviewActivity owner, String storeName) {
        this.owner = owner;
        this.storeName = storeName;
    }

    @Override
    public void run() {
        owner.suggestionText.setText(storeName);
    }
}
