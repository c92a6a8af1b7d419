package com.fentetix.standin;

import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.EmailTemplateBean;
import com.fentetix.task.bean.RcodeBean;
import com.fentetix.utility.CommonTool;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Part of the stand-in server (see StandInServer): registration, login, QQ login, passwords,
 * mobile verification and the quick-reply templates. No SMS goes out here: the codes "sent" to a
 * mobile are kept in smsCodes.
 */
public class AccountRoutes {

	/** Codes sent to mobile numbers: mobile -> code */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	/** Quick-reply templates by the gender of the user who sends them */
	public final Map<Integer, ArrayList<EmailTemplateBean.Template>> templates = new HashMap<Integer, ArrayList<EmailTemplateBean.Template>>();
	/** Registration codes handed out by account/rcode.do and not used yet */
	private final Set<String> rcodes = new HashSet<String>();
	/** QQ open id -> userId */
	private final Map<String, String> qqUsers = new HashMap<String, String>();
	/** QQ open id -> the code its registration must send, until it is registered */
	private final Map<String, String> qqCodes = new HashMap<String, String>();
	private final Random random = new Random();
	private final StandInServer server;

	AccountRoutes(final StandInServer server) {
		this.server = server;
		addTemplates(1, "你好，看了你的资料，很想认识你", "有空一起喝杯咖啡吗？", "能多说说你自己吗？");
		addTemplates(2, "你好，谢谢你的来信", "看了你的资料，感觉我们挺聊得来", "你平时喜欢做什么？");

		// The account the session cookie names, for a start with a saved cookie
		server.route("account/get-user-login-info.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				return StandInServer.reply(1, "", data(me));
			}
		});
		// The account is the user id or the verified mobile; data.s becomes the session cookie
		server.route("account/login.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				Account a = find(call.params.get("account"));
				if (a == null || !a.password.equals(call.params.get("password"))) {
					return StandInServer.reply(-1, "账号或密码错误", null);
				}
				return StandInServer.reply(1, "", login(a));
			}
		});
		server.route("account/rcode.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				RcodeBean.Data data = new RcodeBean.Data();
				data.setS(Long.toHexString(random.nextLong()));
				data.setCode(newCode());
				rcodes.add(data.getCode());
				return StandInServer.reply(1, "", data);
			}
		});
		// A new account with a member nickname and a made-up password, which the app remembers
		server.route("account/nsimple-register.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) throws Exception {
				Map<String, String> p = decrypt(call);
				if (p == null || !rcodes.remove(p.get("code"))) {
					return StandInServer.reply(-1, "注册信息已失效，请重试", null);
				}
				Account a = server.addAccount(newCode(), null, 0);
				a.data.setNickname("会员" + a.userId);
				register(a, p);
				return StandInServer.reply(1, "注册成功", login(a));
			}
		});
		// The first login of an open id makes its account, which qq/qq-register.do completes
		server.route("qq/nqq-login.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) throws Exception {
				Map<String, String> p = decrypt(call);
				if (p == null || p.get("openId").length() == 0 || p.get("accessToken").length() == 0) {
					return StandInServer.reply(-1, "QQ登录失败", null);
				}
				String openId = p.get("openId");
				if (!qqUsers.containsKey(openId)) {
					Account a = server.addAccount(newCode(), null, 0);
					a.data.setNickname("会员" + a.userId);
					qqUsers.put(openId, a.userId);
					qqCodes.put(openId, newCode());
				}
				JsonObject data = login(server.accounts.get(qqUsers.get(openId)));
				if (qqCodes.containsKey(openId)) {
					data.addProperty("first", true);
					data.addProperty("code", qqCodes.get(openId));
				}
				return StandInServer.reply(1, "", data);
			}
		});
		server.route("qq/qq-register.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) throws Exception {
				Map<String, String> p = decrypt(call);
				if (p == null || !p.get("code").equals(qqCodes.get(p.get("openId")))) {
					return StandInServer.reply(-1, "注册信息已失效，请重新登录", null);
				}
				qqCodes.remove(p.get("openId"));
				Account a = server.accounts.get(qqUsers.get(p.get("openId")));
				if (p.containsKey("nickname")) {
					a.data.setNickname(URLDecoder.decode(p.get("nickname"), "UTF-8"));
				}
				register(a, p);
				return StandInServer.reply(1, "注册成功", login(a));
			}
		});
		server.route("email/email-template.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				ArrayList<EmailTemplateBean.Template> list = templates.get(Integer.valueOf(call.params.get("gender")));
				return StandInServer.reply(list == null ? -1 : 1, list == null ? "没有模板" : "", list);
			}
		});
		// A code goes to the verified mobile of the account; the app then sends it with the new password
		server.route("account/password-recover.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				Account a = find(call.params.get("account"));
				if (a == null) {
					return StandInServer.reply(-1, "账号不存在", null);
				}
				if (a.mobile == null) {
					return StandInServer.reply(-1, "该账号未验证手机，无法找回密码", null);
				}
				smsCodes.put(a.mobile, newCode());
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("forward", 2);
				return StandInServer.reply(1, "", data);
			}
		});
		server.route("account/password-modify-by-mobile.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				Account a = find(call.params.get("mobile"));
				if (a == null || a.mobile == null || !call.params.get("verifyCode").equals(smsCodes.get(a.mobile))) {
					return StandInServer.reply(-1, "验证码错误", null);
				}
				smsCodes.remove(a.mobile);
				a.password = call.params.get("newPassword");
				return StandInServer.reply(1, "", null);
			}
		});
		// The app logs out and in again with the answer, so it carries a session
		server.route("account/password-modify.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				if (!me.password.equals(p.get("oldPassword"))) {
					return StandInServer.reply(-1, "原密码错误", null);
				}
				me.password = p.get("newPassword");
				return StandInServer.reply(1, "", login(me));
			}
		});
		// The verified number comes in msg, "0" when there is none
		server.route("profile/get-verify-info.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				return StandInServer.reply(1, me.mobile == null ? "0" : me.mobile, null);
			}
		});
		server.route("profile/send-verify-code.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				Account owner = find(p.get("mobile"));
				if (owner != null && owner != me) {
					return StandInServer.reply(-1, "该手机号已被其他账号验证", null);
				}
				smsCodes.put(p.get("mobile"), newCode());
				return StandInServer.reply(1, "", null);
			}
		});
		server.route("profile/verify-mobile.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				String mobile = p.get("mobile");
				if (!p.get("verifyCode").equals(smsCodes.get(mobile))) {
					return StandInServer.reply(-1, "验证码错误", null);
				}
				smsCodes.remove(mobile);
				me.mobile = mobile;
				return StandInServer.reply(1, "", null);
			}
		});
	}

	private void addTemplates(int gender, String... texts) {
		ArrayList<EmailTemplateBean.Template> list = new ArrayList<EmailTemplateBean.Template>();
		for (String text : texts) {
			EmailTemplateBean.Template t = new EmailTemplateBean.Template();
			t.setContent(text);
			list.add(t);
		}
		templates.put(gender, list);
	}

	/** The account with this user id or verified mobile, or null */
	private Account find(String account) {
		for (Account a : server.accounts.values()) {
			if (a.userId.equals(account) || a.mobile != null && a.mobile.equals(account)) {
				return a;
			}
		}
		return null;
	}

	/** The account's data for a login answer: a new session s and the password */
	private JsonObject login(Account a) {
		JsonObject data = data(a);
		data.addProperty("s", server.newSession(a));
		data.addProperty("password", a.password);
		return data;
	}

	/** The account's data, with the photo count of the album held */
	private JsonObject data(Account a) {
		JsonObject data = server.gson.toJsonTree(a.data).getAsJsonObject();
		data.addProperty("photoCount", server.profile.photosOf(a.userId).size());
		return data;
	}

	private String newCode() {
		return String.format("%06d", random.nextInt(1000000));
	}

	/** Gender, age, city and the optional profile fields a registration sends */
	private void register(Account a, Map<String, String> p) {
		a.data.setGender(Integer.parseInt(p.get("gender")));
		Calendar birthday = Calendar.getInstance();
		birthday.set(Integer.parseInt(p.get("year")), Integer.parseInt(p.get("month")) - 1, Integer.parseInt(p.get("day")));
		a.data.setAge(CommonTool.getAge(birthday.getTime()));
		a.data.setWorkCity(p.get("workCity"));
		p.keySet().removeAll(Arrays.asList("openId", "accessToken", "code", "nickname", "gender", "year", "month", "day", "workCity"));
		server.profile.fieldsOf(a.userId).putAll(p);
	}

	/** The params that RegTool signed and DES-encrypted into "data"; null if missing or the sign is wrong */
	private static Map<String, String> decrypt(StandInServer.Call call) throws Exception {
		String hex = call.params.get("data");
		if (hex == null) {
			return null;
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(FenteTix.alipayOrderSing.getBytes("UTF-8"))));
		String plain = new String(cipher.doFinal(bytes), "UTF-8");
		int at = plain.lastIndexOf("&sign=");
		String joined = plain.substring(0, at);
		if (!CommonTool.md5MessageDigest(joined + FenteTix.alipayPaySing).equals(plain.substring(at + 6))) {
			return null;
		}
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : joined.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		return params;
	}
}
