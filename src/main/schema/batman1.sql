-- The local database DatabaseHelper copies from the asset batman1; tools/resources.sh builds the
-- asset from this file. Cart lines, the wishlist and the recently viewed products are kept in the
-- same columns, named after CartItem's fields (app.storage.PriceCalculator reads and writes them).
CREATE TABLE cart (
    product_id TEXT NOT NULL,
    variant_id TEXT NOT NULL DEFAULT '',
    product_name TEXT,
    variant_title TEXT,
    product_handle TEXT,
    product_type TEXT,
    option_string TEXT,
    option_value TEXT,
    title TEXT,
    barcode TEXT,
    price REAL,
    regular_price REAL,
    final_price REAL,
    cart_quantity INTEGER,
    max_order_quantity INTEGER,
    metadata TEXT,
    PRIMARY KEY (product_id, variant_id)
);

CREATE TABLE wishlist AS SELECT * FROM cart WHERE 0;
CREATE UNIQUE INDEX wishlist_product ON wishlist (product_id);

CREATE TABLE recently_viewed AS SELECT *, CAST(0 AS INTEGER) AS timestamp FROM cart WHERE 0;
CREATE UNIQUE INDEX recently_viewed_product ON recently_viewed (product_id);
