// Stand-in for the app's backend (served by BackendServer): its data, kept in memory, and the table of
// routes under /app/ with the reply each computes from that data and the request. Replies are the
// envelope {"errorCode":0,"message":...,"data":...} (+ "pageData" on paged lists); a refusal is
// errorCode 1 with a message to show, an unknown or missing login token is -414.
package backend;

import backend.BackendServer.Req;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

public final class Backend {

	static final int PAGE_SIZE = 10;
	/** Interests and club/activity tags: id = index + 1. */
	static final String[] CATALOGUE = {"文艺", "体育", "美食", "旅游", "养生", "棋牌", "财经", "读书", "时政", "宗教", "摄影", "宠物"};
	static final String PHONE = "1\\d{10}";
	/** Fields that may name images (stored paths or URLs), as a JSON array or comma-separated. */
	static final String[] IMAGE_KEYS = {"img_list", "imgs", "imgs_url", "img", "activity_images", "club_images", "images", "upload"};

	// ---- records

	public static final class User {
		public final long id;
		public final String phone;
		public String password, nickname = "", img = "", gender = "U", birthday = "0", signature = "", identityCard = "";
		public String vipImg = "", vipLevel = "注册会员", invitation, pushId;
		/** Made on the web (isFromSystem) and not yet logged in (isFirstLogin). */
		public boolean fromSystem, firstLogin;
		final Set<Long> interests = new LinkedHashSet<>(), follows = new LinkedHashSet<>(), blacks = new LinkedHashSet<>();
		final Map<Long, String[]> remarks = new HashMap<>();
		int mailTip, joinTip, createTip, applyTip, startedTip;

		User(long id, String phone) {
			this.id = id;
			this.phone = phone;
		}
	}

	static final class Club {
		long id, owner;
		String name, leader, desc;
		int max;
		List<String> imgs;
		List<Long> tags;
		final Map<Long, Long> members = new LinkedHashMap<>(); // user id -> join record id
		boolean gone;
	}

	static final class Act {
		long id, owner, club, applyStart, applyEnd, start, end;
		String name, desc, address;
		int limit, type; // type 1 = clubs apply, 2 = individuals apply
		List<String> imgs;
		List<Long> tags;
		boolean gone;
	}

	/** An application to an activity: personal (club 0) or for a club. */
	static final class Apply {
		long id, act, user, club;
		String name, mobile, age, time;
	}

	static final class Album {
		long id, owner, creator; // owner = the club or activity
		char kind; // 'c' club, 'a' activity
		String name;
		final Set<Long> likes = new LinkedHashSet<>();
	}

	/** An image a user posted: to an album, or with a dynamic (album 0). */
	static final class Photo {
		long id, album, user;
		String url;
	}

	static final class Topic {
		long id, club, user;
		String title, content, time;
		List<String> imgs;
		final Set<Long> likes = new LinkedHashSet<>();
	}

	static final class Comment {
		long id, topic, user, replyTo, forId;
		String content, time;
	}

	static final class Refuse extends RuntimeException {
		final int code;

		Refuse(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	static final class Page {
		final List<?> list;
		final int page, total;

		Page(List<?> list, int page, int total) {
			this.list = list;
			this.page = page;
			this.total = total;
		}
	}

	interface Handler {
		Object run(Req r);
	}

	// ---- data

	final Map<String, String> captchas = new HashMap<>();
	final Map<String, Long> tokens = new HashMap<>();
	final Map<Long, User> users = new LinkedHashMap<>();
	final Map<Long, Club> clubs = new LinkedHashMap<>();
	final Map<Long, Act> acts = new LinkedHashMap<>();
	final List<Apply> applies = new ArrayList<>();
	final Map<Long, Album> albums = new LinkedHashMap<>();
	final Map<Long, Photo> photos = new LinkedHashMap<>();
	final Map<Long, Topic> topics = new LinkedHashMap<>();
	final Map<Long, Comment> comments = new LinkedHashMap<>();
	/** Notices, feedback, dismissal reasons and dynamics as posted: {kind, target id, user id, type, time, text}. */
	final List<String[]> notes = new ArrayList<>();
	final Map<String, byte[]> images = new HashMap<>();
	private final Random random = new Random();
	private final List<Object[]> routes = new ArrayList<>();
	private long lastId;

	Backend() {
		// accounts
		change("-", "index/captcha", r -> captchas.put(check(r.t("mobile"), PHONE, "手机号码格式不正确"),
				String.format("%06d", random.nextInt(1000000))));
		on("-", "index/checkChannelLogin", r -> {
			User u = byPhone(r.t("username"));
			return m("isFromSystem", yn(u != null && u.fromSystem), "isFirstLogin", yn(u != null && u.firstLogin));
		});
		on("-", "index/checkRegister", r -> m("isRegistered", yn(byPhone(r.t("mobile")) != null)));
		on("-", "index/register", r -> {
			String phone = check(r.t("username"), PHONE, "手机号码格式不正确");
			must(byPhone(phone) == null, "该手机号已注册,请直接登录");
			String password = password(r);
			captcha(phone, r.t("captcha"));
			User u = newUser(phone, password, false);
			u.invitation = r.s("invitation_code");
			return self(u, newToken(u));
		});
		on("-", "index/login", r -> {
			User u = byPhone(r.t("username"));
			must(u != null, "该手机号尚未注册");
			if ("Y".equals(r.s("firstLogin")) && r.s("captcha") != null) {
				setPassword(r, u);
			} else {
				must(u.password != null, "该账号尚未设置密码,请用验证码设置密码");
				must(u.password.equals(r.t("password")), "用户名或密码错误");
			}
			return self(u, newToken(u));
		});
		change("U", "index/logout", r -> tokens.remove(r.token));
		change("-", "index/forgetPassword", r -> {
			User u = byPhone(r.t("username"));
			must(u != null, "用户不存在,请检查用户名");
			setPassword(r, u);
		});
		change("U", "user/changePassword", r -> {
			must(r.t("old_password").equals(r.user.password), "原密码错误");
			r.user.password = password(r);
		});

		// profile, "me" tab
		on("-", "home/index", r -> {
			String to = r.t("to_cuser_id");
			User u = to.isEmpty() || to.equals("0") ? login(r) : user(to);
			return u == r.user ? self(u, r.token) : json(u);
		});
		on("U", "user/myCenter", r -> self(r.user, r.token));
		change("U", "user/uploadAvatar|user/changeAvatar", r -> {
			List<String> imgs = images(r);
			must(!imgs.isEmpty(), "请选择头像图片");
			r.user.img = imgs.get(imgs.size() - 1);
		});
		change("U", "user/changeNickname", r -> r.user.nickname = required(r.t("nickname"), "昵称不能为空"));
		change("U", "user/changeGender", r -> r.user.gender = check(r.t("gender"), "[MFU]", "请选择性别"));
		change("U", "user/changeBirthday", r -> r.user.birthday = date(r.t("birthday")));
		change("U", "user/changeSignature", r -> r.user.signature = r.t("signature"));
		change("U", "user/changeIdentityCard", r -> r.user.identityCard = check(r.t("identity_card"), "\\d{15}|\\d{17}[\\dXx]", "身份证号码格式不正确"));
		change("U", "user/feedback", r -> note("feedback", 0, r, required(r.t("content"), "请填写反馈内容")));
		on("U", "user/index", r -> bubble(r.user));
		change("U", "user/cancelMailTip", r -> r.user.mailTip = 0);
		change("U", "user/cancelMyApplyTip", r -> r.user.applyTip = 0);
		change("U", "user/cancelMyStartedActivityTip", r -> r.user.startedTip = 0);
		change("U", "user/cancelMyCreateClubTip", r -> r.user.createTip = 0);
		change("U", "user/cancelMyJoinClubTip", r -> r.user.joinTip = 0);

		// interests
		on("-", "interest/getAllList", r -> catalogue(false));
		change("U", "interest/update", r -> {
			r.user.interests.clear();
			r.user.interests.addAll(catalogueIds(r, "interest_ids"));
		});

		// clubs
		on("-", "club/detail/#", r -> json(club(r.a(0))));
		on("-", "club/tagList", r -> catalogue(true));
		on("U", "user/myCreateClubList/#|user/myAuditCreateClubList/#", r -> page(myClubs(r.user), r.arg(0)));
		on("U", "user/myAllCreateClubList", r -> myClubs(r.user));
		on("U", "user/clubAdd|user/clubUpdate|user/clubUpdate/#", this::saveClub);
		change("U", "user/dismissClub", r -> {
			Club c = club(r.n("club_id"));
			must(c.owner == r.user.id, "只有社团创建者可以解散社团");
			c.gone = true;
			note("dismissClub", c.id, r, r.t("reason"));
			tell(c.members.keySet(), c.owner, u -> u.joinTip++);
		});
		change("U", "user/joinClub/#", r -> {
			Club c = club(r.a(0));
			must(!c.members.containsKey(r.user.id), "您已是该社团成员");
			must(c.max <= 0 || c.members.size() < c.max, "社团人数已满");
			c.members.put(r.user.id, ++lastId);
			users.get(c.owner).createTip++;
		});
		change("U", "user/leaveClub/#", r -> {
			Club c = club(r.a(0));
			must(c.owner != r.user.id, "社团创建者不能退出社团");
			must(c.members.remove(r.user.id) != null, "您不是该社团成员");
			users.get(c.owner).createTip++;
		});
		on("U", "user/checkCuserApply/#", r -> {
			Long join = club(r.a(0)).members.get(r.user.id);
			must(join != null, "您还没有加入该社团");
			return m("apply_id", join, "refuseNum", 0);
		});
		change("U", "user/clubNoticeAdd", r -> {
			Club c = club(r.n("club_id"));
			must(c.owner == r.user.id, "只有社团创建者可以发布公告");
			note("clubNotice", c.id, r, required(r.t("content"), "请填写公告内容"));
			tell(c.members.keySet(), c.owner, u -> { });
		});

		// activities and applications
		on("-", "activity/detail/#", r -> json(act(r.a(0))));
		on("U", "user/mystartedActivityList/#|user/myAuditedActivityList/#", r -> page(myActs(r.user), r.arg(0)));
		on("U", "user/myAllAuditedActivityList", r -> myActs(r.user));
		on("U", "user/activityAdd|user/activityUpdate|user/addActivity|user/updateActivity/#", this::saveAct);
		change("U", "user/deleteActivity/#", r -> {
			Act a = act(r.a(0));
			must(a.owner == r.user.id, "只有活动发起人可以取消活动");
			a.gone = true;
			note("dismissAct", a.id, r, r.t("dismiss_reason"));
			tell(applicants(a), a.owner, u -> u.applyTip++);
		});
		change("U", "user/addActivityNotice", r -> {
			Act a = act(r.n("activity_id"));
			must(a.owner == r.user.id, "只有活动发起人可以发布公告");
			note("actNotice", a.id, r, required(r.t("content"), "请填写公告内容"));
			tell(applicants(a), a.owner, u -> { });
		});
		on("-", "activity/cuserApply/#", this::applyPersonal);
		change("U", "activity/clubApply/#/#", r -> {
			Act a = act(r.a(0));
			must(a.type != 2, "该活动只接受个人报名");
			Club c = club(r.a(1));
			must(c.owner == r.user.id, "只有社团创建者可以为社团报名");
			must(!exists(applies, p -> p.act == a.id && p.club == c.id), "该社团已报名该活动");
			apply(a, r.user, c.id, required(r.t("name"), "请填写联系人姓名"), check(r.t("mobile"), PHONE, "手机号码格式不正确"), "");
		});
		change("U", "user/cancelCuserApplyByActivityId", r -> must(applies.removeIf(
				p -> p.act == r.n("activity_id") && p.club == 0 && p.user == r.user.id), "您没有报名该活动"));
		change("U", "user/cancelClubApply", r -> must(applies.removeIf(
				p -> p.id == r.n("club_apply_id") && p.club != 0 && p.user == r.user.id), "报名记录不存在"));
		on("U", "user/myAllApplyClubList/#", r -> {
			Act a = act(r.a(0));
			return select(applies, p -> p.act == a.id && p.club != 0 && p.user == r.user.id && !clubs.get(p.club).gone, p -> {
				Map<String, Object> o = json(clubs.get(p.club));
				o.put("apply_id", p.id);
				return o;
			});
		});
		on("U", "activity/lastCuserApply", r -> {
			Apply p = lastApply(r.user, false);
			return p == null ? null : m("activity_id", p.act, "name", p.name, "mobile", p.mobile, "age_range", p.age, "create_time", p.time);
		});
		on("U", "activity/lastClubApply", r -> {
			Apply p = lastApply(r.user, true);
			return p == null ? null : m("club_id", p.club, "name", p.name, "mobile", p.mobile);
		});

		// topics and comments
		on("-", "club/topicList/#/#", r -> {
			Club c = club(r.a(0));
			return page(select(topics.values(), t -> t.club == c.id, t -> json(t, r.user)), r.arg(1));
		});
		on("-", "topic/detail/#", r -> json(topic(r.a(0)), r.user));
		on("-", "topic/topicCommentList/#/#", r -> {
			Topic t = topic(r.a(0));
			return page(select(comments.values(), c -> c.topic == t.id, c -> json(c, r.user)), r.arg(1));
		});
		on("U", "user/clubTopicAdd", r -> {
			Topic t = new Topic();
			t.club = club(r.n("club_id")).id;
			t.title = r.t("title");
			t.content = r.t("content");
			must(!(t.title + t.content).isEmpty(), "请填写话题内容");
			t.user = r.user.id;
			t.time = now();
			t.imgs = images(r);
			topics.put(t.id = ++lastId, t);
			return json(t, r.user);
		});
		on("U", "user/replyClubTopic", r -> comment(r, topic(r.n("topic_id")), null));
		on("U", "user/replyClubTopicComment", r -> {
			Comment to = comment(r.n("comment_id"));
			Topic t = topic(r.n("topic_id"));
			must(to.topic == t.id, "评论不存在");
			return comment(r, t, to);
		});
		change("U", "user/clubTopicCommentDelete/#/#", r -> {
			Comment c = comment(r.a(0));
			Topic t = topic(r.a(1));
			must(c.topic == t.id, "评论不存在");
			must(c.user == r.user.id || t.user == r.user.id, "只能删除自己的评论");
			comments.remove(c.id);
		});
		change("U", "user/clubTopicDelete/#", r -> {
			Topic t = topic(r.a(0));
			must(t.user == r.user.id || clubs.get(t.club).owner == r.user.id, "只能删除自己发布的话题");
			topics.remove(t.id);
			comments.values().removeIf(c -> c.topic == t.id);
		});
		change("U", "user/setClubTopicThumb/#", r -> toggle(topic(r.a(0)).likes, r.user.id));

		// albums and photos
		on("-", "club/albumList/#/#", r -> page(albumsOf('c', club(r.a(0)).id, r.user), r.arg(1)));
		on("-", "activity/albumList/#/#", r -> page(albumsOf('a', act(r.a(0)).id, r.user), r.arg(1)));
		on("U", "user/clubAlbumAdd", r -> newAlbum(r, 'c', club(r.n("club_id")).id));
		on("U", "user/createActivityAlbum/#", r -> newAlbum(r, 'a', act(r.a(0)).id));
		on("U", "user/clubAlbumRename/#", r -> rename(r, album(r.a(0), 'c')));
		on("U", "user/updateActivityAlbum/#", r -> rename(r, album(r.a(0), 'a')));
		change("U", "user/clubAlbumDelete", r -> deleteAlbums(r, 'c', club(r.n("club_id")).id));
		change("U", "user/deleteActivityAlbums/#", r -> deleteAlbums(r, 'a', act(r.a(0)).id));
		change("U", "user/clubAlbumImageAdd", r -> addPhotos(r, album(r.n("album_id"), 'c')));
		change("U", "user/clubAlbumImageUpload/#", r -> addPhotos(r, album(r.a(0), 'c')));
		change("U", "user/uploadActivityImages/#|user/addActivityImages/#", r -> addPhotos(r, album(r.a(0), 'a')));
		change("U", "user/clubAlbumImageDelete", r -> deletePhotos(r, album(r.n("album_id"), 'c')));
		change("U", "user/deleteActivityImages/#", r -> deletePhotos(r, album(r.a(0), 'a')));
		on("-", "club/imageList/#/#", r -> page(photosOf(album(r.a(0), 'c')), r.arg(1)));
		on("-", "activity/imageList/#/#", r -> page(photosOf(album(r.a(0), 'a')), r.arg(1)));
		on("-", "club/albumDetail/#", r -> detail(album(r.a(0), 'c'), r.user));
		on("-", "activity/album/#", r -> detail(album(r.a(0), 'a'), r.user));
		change("U", "user/setClubAlbumthumb/#", r -> toggle(album(r.a(0), 'c').likes, r.user.id));
		change("U", "user/thumbActivityAlbum/#", r -> toggle(album(r.a(0), 'a').likes, r.user.id));
		on("U", "home/imageList/#", r -> {
			String to = r.t("to_cuser_id");
			long id = to.isEmpty() || to.equals("0") ? r.user.id : user(to).id;
			return page(photosOf(p -> p.user == id), r.arg(0));
		});
		on("U", "upload_file/image", r -> {
			must(!r.files.isEmpty(), "请选择图片");
			String path = putImage(r.fileNames.get(0), r.files.get(0));
			return m("id", path, "url", path);
		});

		// follows, blacklist, remarks, dynamics
		change("U", "home/fans", r -> {
			User to = user(r.t("cuser_id"));
			must(to != r.user, "不能关注自己");
			must(r.user.follows.contains(to.id) || !to.blacks.contains(r.user.id), "对方已将您加入黑名单");
			toggle(r.user.follows, to.id);
		});
		change("U", "home/blacklist", r -> {
			User to = user(r.t("black_cuser_id"));
			must(to != r.user, "不能将自己加入黑名单");
			toggle(r.user.blacks, to.id);
		});
		on("U", "home/checkFans", r -> m("exist", r.user.follows.contains(user(r.t("cuser_id")).id)));
		on("U", "home/checkBlacklist", r -> m("exist", r.user.blacks.contains(user(r.t("black_cuser_id")).id)));
		on("U", "home/remark", r -> {
			User to = user(r.t("to_cuser_id"));
			if (r.post) {
				r.user.remarks.put(to.id, new String[] {r.t("name"), r.t("mobile"), r.t("description")});
				return null;
			}
			String[] k = r.user.remarks.get(to.id);
			return k == null ? null : m("name", k[0], "mobile", k[1], "description", k[2]);
		});
		on("U", "user/sendDymaicWithoutImage|home/addDynamic", r -> {
			List<String> imgs = images(r);
			must(!r.t("content").isEmpty() || !imgs.isEmpty(), "请填写动态内容");
			note("dynamic", 0, r, r.t("content"));
			imgs.forEach(url -> addPhoto(0, r.user, url));
			return true;
		});

		// search, push
		on("-", "search/hotWordList/#", r -> page(hotWords(), r.arg(0)));
		on("-", "search/suggest", r -> {
			String k = r.t("keyword").toLowerCase();
			List<Object> out = select(hotWords(), w -> !k.isEmpty() && w.toLowerCase().contains(k), w -> w);
			Collections.reverse(out);
			return out.subList(0, Math.min(PAGE_SIZE, out.size()));
		});
		change("U", "push/bindUser/#/#", r -> r.user.pushId = r.arg(0));
	}

	/** Adds a route; "U" needs a login token. Paths may list aliases with "|"; "#" takes one path part. */
	private void on(String auth, String paths, Handler h) {
		for (String p : paths.split("\\|")) {
			routes.add(new Object[] {auth, p.split("/"), h});
		}
	}

	/** A route whose reply carries no data. */
	private void change(String auth, String paths, Consumer<Req> c) {
		on(auth, paths, r -> {
			c.accept(r);
			return null;
		});
	}

	/** The reply to /app/{path}, or null when no route has that path. */
	synchronized Map<String, Object> call(String path, Req r) {
		String[] seg = path.replaceAll("/+$", "").split("/");
		for (Object[] route : routes) {
			String[] p = (String[]) route[1];
			List<String> args = new ArrayList<>();
			boolean match = p.length == seg.length;
			for (int i = 0; match && i < p.length; i++) {
				if (p[i].equals("#")) {
					args.add(seg[i]);
				} else {
					match = p[i].equals(seg[i]);
				}
			}
			if (!match) {
				continue;
			}
			r.args = args;
			r.token = r.t("token");
			Long id = tokens.get(r.token);
			r.user = id == null ? null : users.get(id);
			try {
				if (route[0].equals("U")) {
					login(r);
				}
				Object out = ((Handler) route[2]).run(r);
				if (!(out instanceof Page)) {
					return envelope(0, "ok", out);
				}
				Page page = (Page) out;
				Map<String, Object> e = envelope(0, "ok", page.list);
				e.put("pageData", m("page", page.page, "totalCount", page.total));
				return e;
			} catch (Refuse e) {
				return envelope(e.code, e.getMessage(), null);
			}
		}
		return null;
	}

	static Map<String, Object> envelope(int code, String message, Object data) {
		return m("errorCode", code, "message", message, "data", data);
	}

	synchronized byte[] image(String path) {
		return images.get(path);
	}

	// ---- helpers

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> o = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	/** Refuses with the message unless ok. */
	static void must(boolean ok, String message) {
		if (!ok) {
			throw new Refuse(1, message);
		}
	}

	static String required(String v, String message) {
		must(!v.isEmpty(), message);
		return v;
	}

	static String check(String v, String regex, String message) {
		must(v.matches(regex), message);
		return v;
	}

	static String yn(boolean b) {
		return b ? "Y" : "N";
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static <T> boolean exists(Collection<T> c, Predicate<T> p) {
		return c.stream().anyMatch(p);
	}

	/** The items that pass, the newest (last added) first, as their views. */
	static <T> List<Object> select(Collection<T> c, Predicate<T> which, Function<T, Object> view) {
		List<Object> out = new ArrayList<>();
		for (T t : c) {
			if (which.test(t)) {
				out.add(0, view.apply(t));
			}
		}
		return out;
	}

	static void toggle(Set<Long> set, long id) {
		if (!set.remove(id)) {
			set.add(id);
		}
	}

	/** Page p (from 1) of the list; 0 = all of it. */
	static Page page(List<?> all, String arg) {
		int p = (int) Req.num(arg), n = all.size();
		return new Page(p <= 0 ? all : new ArrayList<>(all.subList(Math.min(n, (p - 1) * PAGE_SIZE), Math.min(n, p * PAGE_SIZE))), p, n);
	}

	/** A JSON array or comma-separated list. */
	static List<String> list(String v) {
		List<String> out = new ArrayList<>();
		if (v != null && v.trim().startsWith("[")) {
			try {
				for (JsonElement e : JsonParser.parseString(v).getAsJsonArray()) {
					out.add(e.getAsString());
				}
				return out;
			} catch (RuntimeException e) {
				out.clear();
			}
		}
		for (String s : v == null ? new String[0] : v.split(",")) {
			if (!s.trim().isEmpty()) {
				out.add(s.trim());
			}
		}
		return out;
	}

	static List<Long> ids(Req r, String... keys) {
		List<Long> out = new ArrayList<>();
		for (String s : list(r.s(keys))) {
			long id = Req.num(s);
			if (id > 0 && !out.contains(id)) {
				out.add(id);
			}
		}
		return out;
	}

	static List<Long> catalogueIds(Req r, String... keys) {
		List<Long> out = ids(r, keys);
		out.removeIf(id -> id > CATALOGUE.length);
		return out;
	}

	static List<Object> catalogue(boolean tags) {
		List<Object> out = new ArrayList<>();
		for (long id = 1; id <= CATALOGUE.length; id++) {
			out.add(tags ? tag(id) : m("id", id, "name", CATALOGUE[(int) id - 1], "img", ""));
		}
		return out;
	}

	static Map<String, Object> tag(long id) {
		return m("id", id, "tag_id", id, "name", CATALOGUE[(int) id - 1]);
	}

	String putImage(String fileName, byte[] bytes) {
		String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
		String path = "img/" + (++lastId) + "." + (ext.matches("jpe?g|png|gif|webp") ? ext : "jpg");
		images.put(path, bytes);
		return path;
	}

	/** The images a request names (stored paths, or URLs; kept ones or uploaded before), then the files it carries. */
	List<String> images(Req r) {
		List<String> out = new ArrayList<>();
		for (String key : IMAGE_KEYS) {
			for (String v : r.params.getOrDefault(key, Collections.<String>emptyList())) {
				for (String ref : list(v)) {
					String path = ref.replaceFirst("^https?://[^/]+/", "");
					if (images.containsKey(path) || ref.matches("https?://.+")) {
						out.add(images.containsKey(path) ? path : ref);
					}
				}
			}
		}
		for (int i = 0; i < r.files.size(); i++) {
			out.add(putImage(r.fileNames.get(i), r.files.get(i)));
		}
		return out;
	}

	static List<Object> imgs(List<String> paths) {
		List<Object> out = new ArrayList<>();
		for (String p : paths) {
			out.add(m("id", Req.num(p.replaceAll("^img/(\\d+)\\..*$", "$1")), "url", p));
		}
		return out;
	}

	static String password(Req r) {
		String p = r.t("password");
		must(p.length() >= 6 && p.length() <= 16, "密码长度应为6-16位");
		return p;
	}

	/** First login of a web account, or a reset: the captcha sent to the phone sets the password. */
	void setPassword(Req r, User u) {
		String password = password(r);
		captcha(u.phone, r.t("captcha"));
		u.password = password;
		u.firstLogin = false;
	}

	static String date(String d) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		f.setLenient(false);
		try {
			must(d.matches("\\d{4}-\\d{2}-\\d{2}") && !f.parse(d).after(new Date()), "生日格式不正确");
			return d;
		} catch (ParseException e) {
			throw new Refuse(1, "生日格式不正确");
		}
	}

	void captcha(String phone, String code) {
		must(!code.isEmpty() && code.equals(captchas.get(phone)), "验证码错误");
		captchas.remove(phone);
	}

	User login(Req r) {
		if (r.user == null) {
			throw new Refuse(-414, "登录已失效,请重新登录");
		}
		return r.user;
	}

	User newUser(String phone, String password, boolean web) {
		User u = new User(++lastId, phone);
		u.password = password;
		u.fromSystem = web;
		u.firstLogin = web;
		users.put(u.id, u);
		return u;
	}

	String newToken(User u) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, u.id);
		return t;
	}

	User byPhone(String phone) {
		return users.values().stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
	}

	static <T> T find(Map<Long, T> map, long id, Predicate<T> ok, String message) {
		T t = map.get(id);
		must(t != null && ok.test(t), message);
		return t;
	}

	User user(String id) {
		return find(users, Req.num(id), u -> true, "用户不存在");
	}

	Club club(long id) {
		return find(clubs, id, c -> !c.gone, "社团不存在或已解散");
	}

	Act act(long id) {
		return find(acts, id, a -> !a.gone, "活动不存在或已取消");
	}

	Album album(long id, char kind) {
		return find(albums, id, a -> a.kind == kind, "相册不存在");
	}

	Topic topic(long id) {
		return find(topics, id, t -> true, "话题不存在");
	}

	Comment comment(long id) {
		return find(comments, id, c -> true, "评论不存在");
	}

	void note(String kind, long target, Req r, String text) {
		notes.add(new String[] {kind, String.valueOf(target), String.valueOf(r.user.id), r.t("public_type"), now(), text});
	}

	/** Counts a message (and whatever else) for each of these users but one. */
	void tell(Collection<Long> ids, long except, Consumer<User> also) {
		for (long id : ids) {
			if (id != except) {
				users.get(id).mailTip++;
				also.accept(users.get(id));
			}
		}
	}

	// ---- clubs, activities, applications

	Object saveClub(Req r) {
		long id = r.args.isEmpty() ? r.n("club_id") : r.a(0);
		Club c = id > 0 ? club(id) : new Club();
		must(id == 0 || c.owner == r.user.id, "只有社团创建者可以修改社团");
		String name = required(r.t("name"), "请填写社团名称");
		must(!exists(clubs.values(), o -> !o.gone && o != c && o.name.equals(name)), "社团名称已存在");
		int max = (int) r.n("max_member", "max_num");
		must(max <= 0 || max >= Math.max(1, c.members.size()), "人数上限不能少于现有成员人数");
		if (id == 0) {
			clubs.put(c.id = ++lastId, c);
			c.owner = r.user.id;
			c.members.put(r.user.id, ++lastId);
		}
		c.name = name;
		c.leader = r.t("leader_name");
		c.desc = r.t("description");
		c.max = max;
		c.imgs = images(r);
		c.tags = catalogueIds(r, "club_tags", "tag_list");
		return json(c);
	}

	Object saveAct(Req r) {
		long id = r.args.isEmpty() ? r.n("activity_id") : r.a(0);
		Act a = id > 0 ? act(id) : new Act();
		must(id == 0 || a.owner == r.user.id, "只有活动发起人可以修改活动");
		long club = r.n("club_id");
		must(club == 0 || club(club).owner == r.user.id, "只能为自己创建的社团发起活动");
		String name = required(r.t("title", "name"), "请填写活动名称");
		long applyStart = r.n("apply_begin_time", "apply_start_time"), applyEnd = r.n("apply_end_time");
		long start = r.n("begin_time", "start_time"), end = r.n("end_time");
		must(applyEnd >= applyStart, "报名截止时间不能早于报名开始时间");
		must(end >= start, "活动结束时间不能早于开始时间");
		if (id == 0) {
			acts.put(a.id = ++lastId, a);
			a.owner = r.user.id;
		}
		a.club = club;
		a.name = name;
		a.desc = r.t("content", "description", "introduction");
		a.address = r.t("address");
		a.limit = (int) r.n("people_count", "limit_num");
		a.type = (int) r.n("grab_order", "apply_type");
		a.applyStart = applyStart;
		a.applyEnd = applyEnd;
		a.start = start;
		a.end = end;
		a.imgs = images(r);
		a.tags = catalogueIds(r, "tags", "tag_ids");
		return json(a);
	}

	/** Personal application; logged out, the captcha sent to the mobile logs in (making a web account if need be). */
	Object applyPersonal(Req r) {
		Act a = act(r.a(0));
		must(a.type != 1, "该活动只接受社团报名");
		String name = required(r.t("name"), "请填写姓名");
		User u = r.user;
		String phone = u != null ? u.phone : r.t("mobile");
		if (u == null) {
			if (!r.token.isEmpty()) {
				login(r);
			}
			u = byPhone(check(phone, PHONE, "手机号码格式不正确"));
		}
		long id = u == null ? 0 : u.id;
		must(!exists(applies, p -> p.act == a.id && p.club == 0 && p.user == id), "您已报名该活动");
		String token = null;
		if (r.user == null) {
			captcha(phone, r.t("code"));
			u = u != null ? u : newUser(phone, null, true);
			token = newToken(u);
		}
		apply(a, u, 0, name, phone, r.t("age_range"));
		return token == null ? null : m("token", token);
	}

	void apply(Act a, User u, long club, String name, String mobile, String age) {
		must(a.limit <= 0 || applies.stream().filter(p -> p.act == a.id).count() < a.limit, "报名人数已满");
		Apply p = new Apply();
		p.id = ++lastId;
		p.act = a.id;
		p.user = u.id;
		p.club = club;
		p.name = name;
		p.mobile = mobile;
		p.age = age;
		p.time = now();
		applies.add(p);
		users.get(a.owner).startedTip++;
	}

	Set<Long> applicants(Act a) {
		Set<Long> out = new LinkedHashSet<>();
		applies.stream().filter(p -> p.act == a.id).forEach(p -> out.add(p.user));
		return out;
	}

	Apply lastApply(User u, boolean club) {
		List<Object> l = select(applies, p -> p.user == u.id && (p.club != 0) == club, p -> p);
		return l.isEmpty() ? null : (Apply) l.get(0);
	}

	List<Object> myClubs(User u) {
		return select(clubs.values(), c -> !c.gone && c.owner == u.id, this::json);
	}

	List<Object> myActs(User u) {
		return select(acts.values(), a -> !a.gone && a.owner == u.id, this::json);
	}

	Object comment(Req r, Topic t, Comment to) {
		Comment c = new Comment();
		c.topic = t.id;
		c.user = r.user.id;
		c.content = required(r.t("content"), "请填写评论内容");
		c.replyTo = to == null ? 0 : to.user;
		c.forId = to == null ? 0 : to.id;
		c.time = now();
		comments.put(c.id = ++lastId, c);
		return json(c, r.user);
	}

	/** Club and activity names, the most joined first. */
	List<String> hotWords() {
		Map<String, Long> score = new LinkedHashMap<>();
		clubs.values().stream().filter(c -> !c.gone).forEach(c -> score.merge(c.name, (long) c.members.size(), Long::sum));
		acts.values().stream().filter(a -> !a.gone).forEach(a -> score.merge(a.name, (long) applicants(a).size(), Long::sum));
		List<String> out = new ArrayList<>(score.keySet());
		out.sort((x, y) -> Long.compare(score.get(y), score.get(x)));
		return out;
	}

	// ---- albums and photos

	boolean manages(Album al, User u) {
		return al.creator == u.id || (al.kind == 'c' ? clubs.get(al.owner).owner : acts.get(al.owner).owner) == u.id;
	}

	String albumName(Req r, Album al) {
		String name = required(r.t("name"), "请填写相册名称");
		must(!exists(albums.values(), o -> o != al && o.kind == al.kind && o.owner == al.owner && o.name.equals(name)), "相册名称已存在");
		return name;
	}

	Object newAlbum(Req r, char kind, long owner) {
		Album al = new Album();
		al.kind = kind;
		al.owner = owner;
		al.creator = r.user.id;
		al.name = albumName(r, al);
		albums.put(al.id = ++lastId, al);
		return json(al, r.user);
	}

	Object rename(Req r, Album al) {
		must(manages(al, r.user), "无权修改该相册");
		al.name = albumName(r, al);
		return json(al, r.user);
	}

	void deleteAlbums(Req r, char kind, long owner) {
		List<Album> del = new ArrayList<>();
		for (long id : ids(r, "album_ids")) {
			Album al = album(id, kind);
			must(al.owner == owner, "相册不存在");
			must(manages(al, r.user), "无权删除该相册");
			del.add(al);
		}
		must(!del.isEmpty(), "请选择要删除的相册");
		for (Album al : del) {
			albums.remove(al.id);
			photos.values().removeIf(p -> p.album == al.id);
		}
	}

	void addPhoto(long album, User u, String url) {
		Photo p = new Photo();
		p.album = album;
		p.user = u.id;
		p.url = url;
		photos.put(p.id = ++lastId, p);
	}

	void addPhotos(Req r, Album al) {
		List<String> imgs = images(r);
		must(!imgs.isEmpty(), "请选择图片");
		imgs.forEach(url -> addPhoto(al.id, r.user, url));
	}

	void deletePhotos(Req r, Album al) {
		List<Long> del = ids(r, "img_ids");
		for (long id : del) {
			Photo p = photos.get(id);
			must(p != null && p.album == al.id, "图片不存在");
			must(p.user == r.user.id || manages(al, r.user), "无权删除该图片");
		}
		must(!del.isEmpty(), "请选择要删除的图片");
		photos.keySet().removeAll(del);
	}

	List<Object> photosOf(Album al) {
		return photosOf(p -> p.album == al.id);
	}

	/** Photos as {id, url}, the newest first. */
	List<Object> photosOf(Predicate<Photo> which) {
		return select(photos.values(), which, p -> m("id", p.id, "url", p.url));
	}

	List<Object> albumsOf(char kind, long owner, User viewer) {
		return select(albums.values(), al -> al.kind == kind && al.owner == owner, al -> json(al, viewer));
	}

	Object detail(Album al, User viewer) {
		Map<String, Object> o = json(al, viewer);
		o.put("thumb_list", select(al.likes, id -> true, id -> m("id", id, "cuser_name", users.get(id).phone, "cuser_nickname", users.get(id).nickname)));
		return o;
	}

	Map<String, Object> bubble(User u) {
		long fans = users.values().stream().filter(o -> o.follows.contains(u.id)).count();
		long imgs = photos.values().stream().filter(p -> p.user == u.id).count();
		return m("unAuditMemberNum", 0, "myJoinClubTipNum", u.joinTip, "myCreateClubTipNum", u.createTip, "unAuditApplyNum", 0,
				"myApplyTipNum", u.applyTip, "myStartedActivityTipNum", u.startedTip, "imgsNum", imgs, "attentionNum", u.follows.size(),
				"fansNum", fans, "unReadMailNum", u.mailTip);
	}

	// ---- JSON views, with the app's bean field names

	static int age(String birthday) {
		if (!birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
			return 0;
		}
		Calendar c = Calendar.getInstance();
		int age = c.get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
		boolean before = (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(birthday.substring(5, 7) + birthday.substring(8, 10));
		return Math.max(0, before ? age - 1 : age);
	}

	Map<String, Object> json(User u) {
		return m("id", String.valueOf(u.id), "username", u.phone, "name", u.nickname, "nickname", u.nickname, "img", u.img,
				"gender", "M".equals(u.gender) ? "男" : "F".equals(u.gender) ? "女" : "未知", "age", age(u.birthday), "birthday", u.birthday,
				"signature", u.signature, "vip_img", u.vipImg, "vip_level", u.vipLevel);
	}

	Map<String, Object> self(User u, String token) {
		Map<String, Object> o = json(u);
		o.put("token", token);
		o.put("mobile", u.phone);
		o.put("identity_card", u.identityCard);
		return o;
	}

	Map<String, Object> json(Club c) {
		return m("id", c.id, "name", c.name, "img", c.imgs.isEmpty() ? "" : c.imgs.get(0), "description", c.desc, "leader_name", c.leader,
				"max_num", c.max, "member_num", c.members.size(), "imgList", imgs(c.imgs), "tagList", tags(c.tags));
	}

	Object json(Act a) {
		Club c = clubs.get(a.club);
		return m("id", a.id, "name", a.name, "img", a.imgs.isEmpty() ? "" : a.imgs.get(0), "description", a.desc, "address", a.address,
				"contact", users.get(a.owner).phone, "limit_num", a.limit, "apply_start_time", a.applyStart, "apply_end_time", a.applyEnd,
				"start_time", a.start, "end_time", a.end, "apply_type", a.type, "club_id", a.club, "club_name", c == null ? "" : c.name,
				"img_list", imgs(a.imgs), "tag_list", tags(a.tags));
	}

	static List<Object> tags(List<Long> ids) {
		List<Object> out = new ArrayList<>();
		ids.forEach(id -> out.add(tag(id)));
		return out;
	}

	Map<String, Object> json(Album al, User viewer) {
		List<Object> ps = photosOf(al);
		Object cover = ps.isEmpty() ? "" : ((Map<?, ?>) ps.get(0)).get("url");
		return m("id", al.id, "name", al.name, "title", al.name, "img", cover, "logo_url", cover, "img_num", ps.size(),
				"thumb_num", al.likes.size(), "isThumb", viewer != null && al.likes.contains(viewer.id));
	}

	Object json(Topic t, User viewer) {
		User u = users.get(t.user);
		return m("id", t.id, "club_id", t.club, "title", t.title, "cotent", t.content, "content", t.content, "create_time", t.time,
				"imgList", imgs(t.imgs), "cuser", json(u), "cuser_id", String.valueOf(u.id),
				"comment_num", comments.values().stream().filter(c -> c.topic == t.id).count(), "thumb_num", t.likes.size(),
				"isThumb", yn(viewer != null && t.likes.contains(viewer.id)));
	}

	Object json(Comment c, User viewer) {
		return m("id", c.id, "top_id", c.topic, "cuser_id", c.user, "cuser", json(users.get(c.user)),
				"replyTo", c.replyTo == 0 ? null : json(users.get(c.replyTo)), "content", c.content, "create_time", c.time,
				"isCreate", yn(viewer != null && viewer.id == c.user), "for_id", c.forId == 0 ? null : c.forId);
	}
}
