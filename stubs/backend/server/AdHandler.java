/*
 * Stands in for the app's backend ad.php (home carousel): a small replacement, test code only.
 */
package server;

class AdHandler implements BackendServer.Endpoint {
    public void handle(Call c) {
        Call.check(c.action.equals("ad_homepage"), "未知的actioncode");
        for (Store.Ad ad : c.db.ads) {
            c.add(Call.o("img", ad.img, "ad_jump", ad.jump, "ad_jump_id", ad.jumpId, "ad_link", ad.link, "title", ad.title));
        }
    }
}
