/*
 * Stands in for the app's backend server (its database): a small in-memory replacement, test code
 * only. One store holds every user, team, event, post, message and stored file; all handlers share
 * it. Tests and the start run add data through its public methods and fields.
 */
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class Store {
    public static final String IMG_URL = "http://img.sportsapp.example/";
    public static final String WEB_URL = "http://www.sportsapp.example/appweb/";
    public static final String DEFAULT_LOGO = "http://www.teamapp.example/app/img/avatar/no_user_head.png";
    public static final String SMS_PREFIX = "【体育课】您的验证码是";

    public static class User {
        public int id;
        public String guid, phone, password = "", nickname, sex = "1", city = "", logo = DEFAULT_LOGO;
        public String born = "", height = "", weight = "", tags = "", role = "1", clientid = "";
        public String platform = "", authCode = "";
        public int level = 1, per = 0;
        /** attr_atk, attr_def, attr_in, attr_out, attr_pow, attr_tec */
        public String[] attrs = {"0", "0", "0", "0", "0", "0"};
        public final Set<String> friends = new LinkedHashSet<String>();

        public String age() {
            if (born.length() < 4 || !born.substring(0, 4).matches("\\d{4}")) return "";
            return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(born.substring(0, 4)));
        }
    }

    public static class Team {
        public int id;
        public String name, creator, city = "", logo = DEFAULT_LOGO, sport = "篮球", intro = "", need2check = "0";
        public final List<String> members = new ArrayList<String>();
        public final Set<String> invited = new LinkedHashSet<String>();
    }

    public static class Activity {
        public int id;
        public String name, creator, matchType = "1", sport = "篮球", logo = DEFAULT_LOGO, content = "";
        public String need2check = "0", start = "", deadline = "", end = "", city = "", address = "";
        public String maxNum = "0", minAge = "0", maxAge = "0", official = "0", needProof = "0";
        public String needIdcard = "0", needInsurance = "0", needStudentid = "0", needOther = "0", dtime;
        public boolean hot;
        /** user guids when matchType is "1", team ids otherwise */
        public final List<String> members = new ArrayList<String>();
        public final List<String> pending = new ArrayList<String>();
        public final Set<String> favs = new LinkedHashSet<String>();
        public final List<Group> groups = new ArrayList<Group>();
        public final List<Notice> notices = new ArrayList<Notice>();

        public boolean teamMatch() { return !"1".equals(matchType); }

        /** "2" enrolling until the deadline, "1" ongoing until the end, then "3" finished */
        public String status() {
            Date now = new Date(), close = parse(deadline.isEmpty() ? start : deadline), over = parse(end.isEmpty() ? start : end);
            if (close == null || now.before(close)) return "2";
            return over == null || !now.after(over) ? "1" : "3";
        }
    }

    public static class Group {
        public int id;
        public String name;
        public Activity activity;
        public final List<Match> matches = new ArrayList<Match>();
    }

    public static class Match {
        public int id;
        public Group group;
        public String round = "1", home, homeLogo, away, awayLogo, time = "", address = "";
        public String homeScore = "", awayScore = "";
    }

    public static class Notice {
        public int id;
        public String content, time;
    }

    public static class Post {
        public int id;
        /** "activity" or "team" */
        public String type, target, author, content, dtime;
        public long update;
        public final List<String> imgs = new ArrayList<String>();
        public final Set<String> likes = new LinkedHashSet<String>();
        public final List<Comment> comments = new ArrayList<Comment>();
    }

    public static class Comment {
        public int id;
        public String author, content, dtime;
    }

    public static class Message {
        public int id;
        public String code, status = "", read = "0", from, to, title, content, target = "", fromTeam = "", time;
        /** a request (status "2"): who asked, and what message_apply_check runs on pass or refuse */
        public String applicant;
        Runnable onAccept, onRefuse;
    }

    public static class Image {
        public int id;
        public String owner, type, url;
    }

    public static class Ad {
        public String img, jump, jumpId, link, title;
    }

    /** a payload the server hands the push service for one user: {"command":…, "info":{…}} */
    public static class Push {
        public String to, clientid, json;
    }

    private int nextId = 1;
    public final List<User> users = new ArrayList<User>();
    public final List<Team> teams = new ArrayList<Team>();
    public final List<Activity> activities = new ArrayList<Activity>();
    public final List<Post> posts = new ArrayList<Post>();
    public final List<Message> messages = new ArrayList<Message>();
    public final List<Image> images = new ArrayList<Image>();
    public final List<Ad> ads = new ArrayList<Ad>();
    public final List<String> feedback = new ArrayList<String>();
    public final List<Push> pushes = new ArrayList<Push>();
    /** focus backgrounds of the home screen, empty until set */
    public String[] focusBg = null;
    public String versionCode, versionInfo, versionPackage;
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Set<String> resetChecked = new LinkedHashSet<String>();
    final Map<String, Long> uploadTokens = new HashMap<String, Long>();
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    final Map<String, String> fileTypes = new HashMap<String, String>();
    private final Random random = new Random();

    public Store() {
        // 1x1 grey PNG, the default avatar every new user and team starts with
        putFile(DEFAULT_LOGO, "image/png", java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg=="));
        page("http://www.sportsapp.example/app/privacy.html", "隐私声明");
        page(WEB_URL + "level/", "等级说明");
    }

    int id() { return nextId++; }

    static final SimpleDateFormat MINUTES = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    static String now() { return MINUTES.format(new Date()); }

    /** reads the app's date strings: "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm", "yyyy-M-d" */
    static Date parse(String s) {
        String[] patterns = {"yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                return new SimpleDateFormat(p).parse(s.replace('/', '-'));
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }

    // ----- test and start-run API -----

    /** a registered user whose password is the one the app sends for this plain text */
    public synchronized User addUser(String phone, String plainPassword, String nickname) {
        User u = new User();
        u.id = id();
        u.guid = UUID.randomUUID().toString().replace("-", "");
        u.phone = phone;
        u.password = plainPassword == null ? "" : Sign.md5(plainPassword);
        u.nickname = nickname;
        users.add(u);
        return u;
    }

    public synchronized void makeFriends(User a, User b) {
        a.friends.add(b.guid);
        b.friends.add(a.guid);
        pushFriend(a, b);
        pushFriend(b, a);
    }

    public synchronized Team addTeam(User creator, String name, String sport, String city) {
        Team t = new Team();
        t.id = id();
        t.name = name;
        t.creator = creator.guid;
        t.sport = sport;
        t.city = city;
        t.members.add(creator.guid);
        teams.add(t);
        return t;
    }

    /** an event; matchType "1" individual, "2" team match; times as "yyyy-MM-dd HH:mm" */
    public synchronized Activity addActivity(User creator, String name, String sport, String matchType) {
        Activity a = new Activity();
        a.id = id();
        a.name = name;
        a.creator = creator.guid;
        a.sport = sport;
        a.matchType = matchType;
        a.dtime = now();
        activities.add(a);
        page(WEB_URL + "statistics/" + a.id, name);
        return a;
    }

    public synchronized Post addPost(User author, String type, String target, String content) {
        Post p = new Post();
        p.id = id();
        p.type = type;
        p.target = target;
        p.author = author.guid;
        p.content = content;
        p.dtime = now();
        p.update = System.currentTimeMillis() / 1000;
        posts.add(p);
        return p;
    }

    /** a notice of an event, dated now ("yyyy-MM-dd HH:mm") */
    public synchronized Notice addNotice(Activity a, String content) {
        Notice n = new Notice();
        n.id = id();
        n.content = content;
        n.time = now();
        a.notices.add(n);
        return n;
    }

    /** an unplayed match between two entrants, in the event's group of that name (made when missing) */
    public synchronized Match addMatch(Activity a, String groupName, String round, String home, String away, String time, String address) {
        Group g = null;
        for (Group each : a.groups) if (each.name.equals(groupName)) g = each;
        if (g == null) {
            g = new Group();
            g.id = id();
            g.name = groupName;
            g.activity = a;
            a.groups.add(g);
        }
        Match m = new Match();
        m.id = id();
        m.group = g;
        m.round = round;
        m.home = home;
        m.homeLogo = logoOf(home);
        m.away = away;
        m.awayLogo = logoOf(away);
        m.time = time;
        m.address = address;
        g.matches.add(m);
        page(WEB_URL + "match/" + m.id, a.name + " " + groupName);
        return m;
    }

    /** a picture of the user's personal folder: type "idcard", "studentid" or "others" */
    public synchronized Image addImage(User owner, String type, String url) {
        Image i = new Image();
        i.id = id();
        i.owner = owner.guid;
        i.type = type;
        i.url = url;
        images.add(i);
        return i;
    }

    public synchronized void addAd(String img, String jump, String jumpId, String link, String title) {
        Ad ad = new Ad();
        ad.img = img;
        ad.jump = jump;
        ad.jumpId = jumpId;
        ad.link = link;
        ad.title = title;
        ads.add(ad);
    }

    /** a picture in the user's personal folder, stored and served at its URL */
    public synchronized Image addImage(User owner, String type, byte[] png) {
        String url = IMG_URL + "private_" + type + "/" + id() + ".png";
        putFile(url, "image/png", png);
        return addImage(owner, type, url);
    }

    public synchronized void setFocusBg(String img1, String img2, String img3, String img4) {
        focusBg = new String[]{img1, img2, img3, img4};
    }

    /** the newest version: its code, its text ("-----" new line, "=====" blank line) and APK URL */
    public synchronized void setVersion(int code, String information, String packageUrl) {
        versionCode = String.valueOf(code);
        versionInfo = information;
        versionPackage = packageUrl;
    }

    /** a file served by GET at this absolute URL (images, APKs, web pages) */
    public synchronized void putFile(String url, String contentType, byte[] bytes) {
        files.put(url, bytes);
        fileTypes.put(url, contentType);
    }

    public synchronized byte[] file(String url) { return files.get(url); }

    /** a plain web page with this text */
    void page(String url, String text) {
        putFile(url, "text/html; charset=utf-8", ("<html><body>" + text + "</body></html>").getBytes(Sign.UTF8));
    }

    /** the last verification code sent to this phone, as the SMS would show it */
    public synchronized String smsCode(String phone) { return smsCodes.get(phone); }

    public synchronized String smsText(String phone) { return smsCodes.containsKey(phone) ? SMS_PREFIX + smsCodes.get(phone) : null; }

    // ----- lookups -----

    public synchronized User userByPhone(String phone) {
        for (User u : users) if (phone.equals(u.phone)) return u;
        return null;
    }

    public synchronized User user(String guid) {
        for (User u : users) if (u.guid.equals(guid)) return u;
        return null;
    }

    public synchronized Team team(String id) {
        for (Team t : teams) if (String.valueOf(t.id).equals(id)) return t;
        return null;
    }

    public synchronized Activity activity(String id) {
        for (Activity a : activities) if (String.valueOf(a.id).equals(id)) return a;
        return null;
    }

    Post post(String id) {
        for (Post p : posts) if (String.valueOf(p.id).equals(id)) return p;
        return null;
    }

    Match match(String id) {
        for (Activity a : activities) for (Group g : a.groups) for (Match m : g.matches) if (String.valueOf(m.id).equals(id)) return m;
        return null;
    }

    Group group(String id) {
        for (Activity a : activities) for (Group g : a.groups) if (String.valueOf(g.id).equals(id)) return g;
        return null;
    }

    /** the user's name, or the team's name for a team id */
    String nameOf(String id) {
        User u = user(id);
        if (u != null) return u.nickname;
        Team t = team(id);
        return t == null ? "" : t.name;
    }

    String logoOf(String id) {
        User u = user(id);
        if (u != null) return u.logo;
        Team t = team(id);
        return t == null ? DEFAULT_LOGO : t.logo;
    }

    String newSmsCode(String phone) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        smsCodes.put(phone, code);
        return code;
    }

    // ----- messages and push payloads -----

    /**
     * A message to one user; for team messages (2xx) "from" is the team's creator, as the app reads it.
     * With an applicant it is a request waiting for the receiver's decision (status "2").
     */
    Message message(String code, String from, String to, String title, String content, String target, String fromTeam, String applicant) {
        Message m = new Message();
        m.id = id();
        m.code = code;
        m.from = from;
        m.to = to;
        m.title = title;
        m.content = content;
        m.target = target;
        m.fromTeam = fromTeam;
        m.applicant = applicant;
        m.status = applicant == null ? "" : "2";
        m.time = now();
        messages.add(m);
        push(to, "user_notification_message", Call.message(this, m));
        return m;
    }

    void push(String to, String command, org.json.JSONObject info) {
        User u = user(to);
        Push p = new Push();
        p.to = to;
        p.clientid = u == null ? "" : u.clientid;
        Call.put(info, "user_guid", to);
        p.json = Call.o("command", command, "info", info).toString();
        pushes.add(p);
    }

    void pushFriend(User owner, User friend) {
        push(owner.guid, "add_friends_info", Call.friend(friend));
    }

    void pushTeam(String to, Team t, boolean added) {
        push(to, added ? "add_teams_info" : "delete_teams_info", Call.o("team_city", t.city, "team_id", t.id,
                "team_logo", t.logo, "team_name", t.name, "team_creator_guid", t.creator, "team_sport_name", t.sport));
    }
}
