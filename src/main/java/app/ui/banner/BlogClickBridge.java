package app.ui.banner;

/**
 * Blog click listener that BannerRecyclerView attaches to itself; it keeps a
 * reference to its owning view.
 */
class BlogClickBridge implements BannerRecyclerView.OnBlogClickListener {

    final BannerRecyclerView owner;

    BlogClickBridge(BannerRecyclerView owner) {
        this.owner = owner;
    }


}
