// Part of the shop-server stand-in used by the tests (the real server can't be had): registers the catalogue,
// shop, cart, order and vendor/ocean routes, their H5 pages and test hooks (/stub/paid, /stub/ship, /stub/review, /stub/ocean).
package shopserver;

final class ShopServices {
	static void register() {
		Catalog.register();
		Carts.register();
		Orders.register();
		Ocean.register();
		ShopPages.register();
	}
}
