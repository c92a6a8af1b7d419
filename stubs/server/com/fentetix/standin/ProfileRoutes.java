package com.fentetix.standin;

import com.fentetix.spinnerdata.CityDataSet;
import com.fentetix.task.bean.AccountLoginBean;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.DataDictionaryBean;
import com.fentetix.task.bean.QuestionListBean.QuestionBean;
import com.fentetix.task.bean.UserProfileBean;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server (see StandInServer): profiles, mate criteria, questions and photos.
 * A profile is built from the account and the fields edited here; a photo keeps its bytes, served
 * back at photo/file.do?photoId=<id>.
 */
public class ProfileRoutes {

	/** A photo as UserProfileBean.PhotoInfo reads it, with its bytes. */
	public static class Photo {
		String photoId;
		public String photo;
		int verified;// 0 审核中
		public int avatar;
		transient byte[] bytes;
	}

	/** Dictionary fields the edit screens send and read back as keys. */
	private static final String[] KEY_FIELDS = { "nation", "occupation", "salary", "bloodType", "house", "car",
			"children" };
	/** The fields that make a profile complete (profilePercent). */
	private static final String[] PERCENT_FIELDS = { "nickname", "avatar", "workCity", "height", "marriage",
			"education", "nation", "occupation", "salary", "bloodType", "house", "car", "children", "introduce" };

	/** Edited fields by userId, under the names profile-modify.do sends (codes as sent). */
	public final Map<String, Map<String, String>> fields = new HashMap<String, Map<String, String>>();
	public final Map<String, UserProfileBean.Mate> mates = new HashMap<String, UserProfileBean.Mate>();
	public final Map<String, List<Photo>> photos = new HashMap<String, List<Photo>>();
	/** The questions each member answers for the askers (email/answer-list.do): qid -> question. */
	public final Map<String, String> questions = new LinkedHashMap<String, String>();
	/** Answers by userId, then qid. */
	public final Map<String, Map<String, QuestionBean>> answers = new HashMap<String, Map<String, QuestionBean>>();
	/** The most-concerned question by userId: questionTypeId and questionId. */
	public final Map<String, Map<String, Integer>> careQuestions = new HashMap<String, Map<String, Integer>>();

	private final StandInServer server;
	private Map<String, Map<String, String>> dictionary;
	private int nextPhotoId = 1;

	ProfileRoutes(final StandInServer server) {
		this.server = server;
		questions.put("1", "你理想中的约会是什么样的？");
		questions.put("2", "你觉得两个人相处最重要的是什么？");
		questions.put("3", "周末你一般怎么度过？");
		questions.put("4", "你能接受异地恋吗？");
		questions.put("5", "你希望对方有什么样的兴趣爱好？");

		// Own profile without params, another member's with userId
		server.route("user/profile.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) throws Exception {
				String userId = p.get("userId");
				Account a = userId == null ? me : server.accounts.get(userId);
				if (a == null) {
					return StandInServer.reply(-1, "该用户不存在", null);
				}
				server.recommend.recordVisit(me.userId, a.userId);
				return StandInServer.reply(1, "", profile(a, me));
			}
		});
		server.route("user/profile-modify.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				Map<String, String> f = fieldsOf(me.userId);
				for (Map.Entry<String, String> e : p.entrySet()) {
					String v = e.getValue();
					if ("nickname".equals(e.getKey())) {
						me.data.setNickname(v);
					} else if ("workCity".equals(e.getKey())) {
						me.data.setWorkCity(v);
					} else if ("hometown".equals(e.getKey())) {
						// a picked city comes as its code, an unchanged one as its name
						f.put("hometown", v.matches("\\d+") ? new CityDataSet().getCityAllNameByCityNum(v) : v);
					} else {
						f.put(e.getKey(), v);
					}
				}
				return StandInServer.reply(1, "", null);
			}
		});
		// The whole criteria each time: a field left out is "any"
		server.route("user/mate-modify.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				UserProfileBean.Mate mate = new UserProfileBean.Mate();
				mate.setGender(p.get("gender"));
				mate.setPhoto(p.get("photo"));
				mate.setAge1(p.get("age1"));
				mate.setAge2(p.get("age2"));
				mate.setHeight1(p.get("height1"));
				mate.setHeight2(p.get("height2"));
				mate.setEducation1(p.get("education1"));
				mate.setWorkCity1(p.get("workCity1"));
				mate.setMarriage(p.get("marriages"));
				mate.setMateRestrict("1".equals(p.get("mateRestrict")) ? 1 : 0);
				mates.put(me.userId, mate);
				return StandInServer.reply(1, "", null);
			}
		});

		server.route("email/answer-list.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				ArrayList<QuestionBean> list = new ArrayList<QuestionBean>();
				for (Map.Entry<String, String> q : questions.entrySet()) {
					QuestionBean bean = answersOf(me.userId).get(q.getKey());
					if (bean == null) {
						bean = new QuestionBean();
						bean.setQid(q.getKey());
					}
					bean.setQuestionContent(q.getValue());
					list.add(bean);
				}
				return StandInServer.reply(1, "", list);
			}
		});
		// from 0: my question page; from 1: a question mail
		server.route("email/answer-update.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				QuestionBean bean = new QuestionBean();
				bean.setQid(p.get("qid"));
				bean.setAnswerContent(p.get("content"));
				bean.setAutoRequest("1".equals(p.get("autoRequest")) ? 1 : 0);
				answersOf(me.userId).put(bean.getQid(), bean);
				if ("1".equals(p.get("from"))) {
					// answered from a question mail: the askers get the answer as a letter
					server.mail.answered(me, bean.getQid(), bean.getAnswerContent(), bean.getAutoRequest());
				}
				return StandInServer.reply(1, "", null);
			}
		});
		server.route("email/get-user-carequestion.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				return StandInServer.reply(1, "", careQuestions.get(me.userId));
			}
		});
		server.route("email/save-carequestion.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				Map<String, Integer> q = new LinkedHashMap<String, Integer>();
				q.put("questionTypeId", Integer.valueOf(p.get("questionTypeId")));
				q.put("questionId", Integer.valueOf(p.get("questionId")));
				careQuestions.put(me.userId, q);
				return StandInServer.reply(1, "", null);
			}
		});

		server.route("photo/list.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				String userId = p.get("userId");
				List<Photo> list = photosOf(userId == null ? me.userId : userId);
				return StandInServer.reply(list.isEmpty() ? BaseBean.STATUS_EMPTY : 1, "", list);
			}
		});
		// The file comes as the multipart part "file", its bytes held in a String as ISO-8859-1
		server.route("photo/upload.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) throws Exception {
				String file = p.get("file");
				if (file == null || file.length() == 0) {
					return StandInServer.reply(-1, "没有收到图片，请重新选择", null);
				}
				addPhoto(me.userId, file.getBytes("ISO-8859-1"), "1".equals(p.get("avatar")));
				return StandInServer.reply(1, "", null);
			}
		});
		server.route("photo/set-avatar.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				Photo photo = find(me.userId, p.get("photoId"));
				if (photo == null) {
					return StandInServer.reply(-1, "照片不存在", null);
				}
				setAvatar(me.userId, photo);
				return StandInServer.reply(1, "", null);
			}
		});
		server.route("photo/delete.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				Photo photo = find(me.userId, p.get("photoId"));
				if (photo == null) {
					return StandInServer.reply(-1, "照片不存在", null);
				}
				photosOf(me.userId).remove(photo);
				return StandInServer.reply(1, "", null);
			}
		});
		// The image itself, answered as bytes
		server.route("photo/file.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				for (List<Photo> list : photos.values()) {
					for (Photo photo : list) {
						if (photo.photoId.equals(call.params.get("photoId"))) {
							return photo.bytes;
						}
					}
				}
				return StandInServer.reply(-1, "照片不存在", null);
			}
		});
	}

	/** Keeps a photo of the member, under review; as the avatar if avatar is set. */
	public Photo addPhoto(String userId, byte[] bytes, boolean avatar) {
		Photo photo = new Photo();
		photo.photoId = String.valueOf(nextPhotoId++);
		photo.photo = "photo/file.do?photoId=" + photo.photoId;
		photo.bytes = bytes;
		photosOf(userId).add(photo);
		if (avatar) {
			setAvatar(userId, photo);
		}
		return photo;
	}

	/** The avatar's address, "" while the member has none. */
	public String avatar(String userId) {
		for (Photo photo : photosOf(userId)) {
			if (photo.avatar == 1) {
				return photo.photo;
			}
		}
		return "";
	}

	/** The avatar as lists show it: while the member has none, the default avatar of the gender. */
	public String shownAvatar(Account a) {
		String avatar = avatar(a.userId);
		return avatar.length() > 0 ? avatar : "default_avatar_" + a.data.getGender();
	}

	/**
	 * UserProfileBean.Data as the app reads it: the own profile keeps dictionary fields as keys
	 * for the edit screens, another member's shows their texts.
	 */
	Map<String, Object> profile(Account a, Account me) throws Exception {
		boolean own = a == me;
		AccountLoginBean.Data account = a.data;
		Map<String, String> f = fieldsOf(a.userId);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("userId", a.userId);
		d.put("nickname", account.getNickname());
		d.put("gender", StandInServer.gender(a));
		d.put("age", account.getAge());
		d.put("workCity", new CityDataSet().getCityAllNameByCityNum(account.getWorkCity()));
		d.put("workCityCode", account.getWorkCity());
		d.put("height", f.get("height"));
		d.put("marriage", text("marriage", f.get("marriage")));
		d.put("marriageCode", f.get("marriage"));
		d.put("education", text("education", f.get("education")));
		d.put("educationCode", f.get("education"));
		for (String key : KEY_FIELDS) {
			d.put(key, own ? f.get(key) : text(key, f.get(key)));
		}
		d.put("introduce", f.get("introduce"));
		Map<String, String> detail = new HashMap<String, String>();
		detail.put("hometown", f.get("hometown"));
		d.put("detail", detail);
		UserProfileBean.Mate mate = mates.get(a.userId);
		if (!own && mate != null) {
			// another member's criteria show as texts
			mate = server.gson.fromJson(server.gson.toJson(mate), UserProfileBean.Mate.class);
			mate.setEducation1(text("education", mate.getEducation1()));
			mate.setWorkCity1(new CityDataSet().getCityAllNameByCityNum(mate.getWorkCity1()));
		}
		d.put("mate", mate);
		d.put("avatar", avatar(a.userId));
		d.put("photoList", photosOf(a.userId));
		d.put("photoCount", photosOf(a.userId).size());
		d.put("attentioned", server.recommend.isFollowing(me.userId, a.userId));
		d.put("isVipUser", account.isVipMember() ? 1 : 0);
		d.put("isReplyUser", account.isReplyMember() ? 1 : 0);
		d.put("services", account.getMemberType());
		d.put("goldAmount", account.getGoldAmount());
		d.put("verifiedMobile", a.mobile != null ? 1 : 0);
		d.put("replayPercentString", Math.round((Float) server.mail.replyRate(a.userId).get("replayPencent")) + "%");
		Map<String, Long> followed = server.recommend.follows.get(a.userId);
		d.put("myInterestCount", followed == null ? 0 : followed.size());
		d.put("showGame", server.recommend.gameAd.get("showGame"));
		d.put("gameUrl", server.recommend.gameAd.get("gameUrl"));
		int filled = 0;
		for (String name : PERCENT_FIELDS) {
			filled += d.get(name) != null && d.get(name).toString().length() > 0 ? 1 : 0;
		}
		d.put("profilePercent", String.valueOf(filled * 100 / PERCENT_FIELDS.length));
		return d;
	}

	String text(String category, String key) throws Exception {
		if (dictionary == null) {
			DataDictionaryBean bean = server.gson.fromJson(new String(Files.readAllBytes(new File(
					"src/main/assets/data_dictionary.json").toPath()), "UTF-8"), DataDictionaryBean.class);
			dictionary = new HashMap<String, Map<String, String>>();
			for (Map.Entry<String, ArrayList<DataDictionaryBean.Entry>> c : bean.getData().entrySet()) {
				Map<String, String> values = new HashMap<String, String>();
				for (DataDictionaryBean.Entry e : c.getValue()) {
					values.put(String.valueOf(e.getKey()), e.getValue());
				}
				dictionary.put(c.getKey(), values);
			}
		}
		return key == null ? null : dictionary.get(category).get(key);
	}

	private void setAvatar(String userId, Photo avatar) {
		for (Photo photo : photosOf(userId)) {
			photo.avatar = photo == avatar ? 1 : 0;
		}
	}

	private Photo find(String userId, String photoId) {
		for (Photo photo : photosOf(userId)) {
			if (photo.photoId.equals(photoId)) {
				return photo;
			}
		}
		return null;
	}

	Map<String, String> fieldsOf(String userId) {
		return StandInServer.ensure(fields, userId, new HashMap<String, String>());
	}

	private Map<String, QuestionBean> answersOf(String userId) {
		return StandInServer.ensure(answers, userId, new HashMap<String, QuestionBean>());
	}

	List<Photo> photosOf(String userId) {
		return StandInServer.ensure(photos, userId, new ArrayList<Photo>());
	}
}
