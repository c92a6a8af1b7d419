package com.fentetix.standin;

import com.fentetix.task.bean.AccountLoginBean;
import com.fentetix.task.bean.SearchBean;
import com.fentetix.task.bean.SearchGetSettingBean;
import com.fentetix.task.bean.UserProfileBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server (see StandInServer): search by conditions and by id, the next profile.
 */
public class SearchRoutes {

	private static final int PAGE_SIZE = 10;

	/** The conditions each account last searched with (userId -> settings). */
	public final Map<String, SearchGetSettingBean.SearchSettingBean> settings = new HashMap<String, SearchGetSettingBean.SearchSettingBean>();

	private final StandInServer server;

	SearchRoutes(final StandInServer server) {
		this.server = server;
		server.route("search/get-setting.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				SearchGetSettingBean.SearchSettingBean s = settings.get(me.userId);
				if (s == null) {// 未搜索过: 异性
					s = new SearchGetSettingBean.SearchSettingBean();
					s.setGender(String.valueOf(otherGender(me)));
				}
				return StandInServer.reply(1, "", s);
			}
		});
		server.route("search/search.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				SearchGetSettingBean.SearchSettingBean s = new SearchGetSettingBean.SearchSettingBean();
				s.setGender(p.get("gender"));
				s.setAgeMin(p.get("age1"));
				s.setAgeMax(p.get("age2"));
				s.setHeightMin(p.get("height1"));
				s.setHeightMax(p.get("height2"));
				s.setWorkCity(p.get("workCity"));
				s.setMarriage(p.get("marriage"));
				s.setSalary(p.get("salary"));
				s.setEducation(p.get("education"));
				s.setAvatar(p.get("avatar"));
				settings.put(me.userId, s);
				List<UserProfileBean.Data> found = new ArrayList<UserProfileBean.Data>();
				for (Account a : server.accounts.values()) {
					UserProfileBean.Data d = profile(a);
					if (a != me && matches(s, d)) {
						found.add(d);
					}
				}
				return page(found, p.get("pageIndex"));
			}
		});
		server.route("search/search-by-identity.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				List<UserProfileBean.Data> found = new ArrayList<UserProfileBean.Data>();
				Account a = server.accounts.get(p.get("identity"));
				if (a != null) {
					found.add(profile(a));
				}
				return page(found, p.get("pageIndex"));
			}
		});
		// 推荐翻页: 第pageIndex个(从1起)异性
		server.route("user/profile-nextone.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) throws Exception {
				int n = Integer.parseInt(p.get("pageIndex"));
				for (Account a : server.accounts.values()) {
					if (a.data.getGender() == otherGender(me) && --n == 0) {
						server.recommend.recordVisit(me.userId, a.userId);
						return StandInServer.reply(1, "", server.profile.profile(a, me));
					}
				}
				return StandInServer.reply(-1, "没有更多推荐了", null);
			}
		});
	}

	private static int otherGender(Account a) {
		return a.data.getGender() == AccountLoginBean.Data.GENDER_MALE ? AccountLoginBean.Data.GENDER_FEMALE
				: AccountLoginBean.Data.GENDER_MALE;
	}

	/** The profile search reads: what the account and its profile hold. */
	private UserProfileBean.Data profile(Account a) {
		UserProfileBean.Data d = new UserProfileBean.Data();
		d.setUserId(a.userId);
		d.setNickname(a.data.getNickname());
		d.setGender(StandInServer.gender(a));
		d.setAge(a.data.getAge());
		d.setWorkCityCode(a.data.getWorkCity());
		d.setWorkCity(StandInServer.cityName(a));
		Map<String, String> f = server.profile.fieldsOf(a.userId);
		d.setHeight(f.get("height"));
		d.setMarriageCode(f.get("marriage"));
		d.setEducationCode(f.get("education"));
		d.setSalary(f.get("salary"));
		d.setAvatar(server.profile.avatar(a.userId));
		d.setPhotoCount(server.profile.photosOf(a.userId).size());
		d.setIsVipUser(a.data.isVipMember() ? 1 : 0);
		return d;
	}

	/** A condition sent excludes a profile whose value is missing or outside it. */
	private static boolean matches(SearchGetSettingBean.SearchSettingBean s, UserProfileBean.Data d) {
		String city = d.getWorkCityCode();
		String wantedCity = s.getWorkCity();// 城市, 或省份(末三位000)
		if (wantedCity != null && (city == null || !city.equals(wantedCity)
				&& !(wantedCity.endsWith("000") && city.startsWith(wantedCity.substring(0, 5))))) {
			return false;
		}
		return same(s.getGender(), d.getGender().equals("男") ? "1" : "2")
				&& within(d.getAge() > 0 ? String.valueOf(d.getAge()) : null, s.getAgeMin(), s.getAgeMax())
				&& within(d.getHeight(), s.getHeightMin(), s.getHeightMax())
				&& same(s.getMarriage(), d.getMarriageCode())
				&& same(s.getSalary(), d.getSalary())
				&& same(s.getEducation(), d.getEducationCode())
				&& (!"1".equals(s.getAvatar()) || d.getAvatar().length() > 0);
	}

	private static boolean same(String wanted, String value) {
		return wanted == null || wanted.equals(value);
	}

	private static boolean within(String value, String min, String max) {
		if (min == null && max == null) {
			return true;
		}
		if (value == null) {
			return false;
		}
		int v = Integer.parseInt(value);
		return (min == null || v >= Integer.parseInt(min)) && (max == null || v <= Integer.parseInt(max));
	}

	/** One page of results; the last page (also an empty one) has the end-page status. */
	private Object page(List<UserProfileBean.Data> found, String pageIndex) {
		int from = (Integer.parseInt(pageIndex) - 1) * PAGE_SIZE;
		ArrayList<SearchBean.SearchItem> items = new ArrayList<SearchBean.SearchItem>();
		for (int i = from; i < found.size() && i < from + PAGE_SIZE; i++) {
			UserProfileBean.Data d = found.get(i);
			Account a = server.accounts.get(d.getUserId());
			SearchBean.SearchItem item = new SearchBean.SearchItem();
			item.setUserId(d.getUserId());
			item.setNickname(d.getNickname());
			item.setAvatar(d.getAvatar());
			item.setGender(d.getGender());
			item.setAge(d.getAge());
			item.setHeight(d.getHeight() == null ? 0 : Integer.parseInt(d.getHeight()));
			item.setWorkCity(d.getWorkCity());
			item.setPhotoCount(d.getPhotoCount());
			item.setIsVipUser(d.getIsVipUser());
			item.setIsDiamondUser(a.data.isDiamondMember() ? 1 : 0);
			item.setIsVerifyMobile(a.mobile != null ? 1 : 0);
			items.add(item);
		}
		return StandInServer.reply(StandInServer.pageStatus(found, from, PAGE_SIZE), "", items);
	}
}
