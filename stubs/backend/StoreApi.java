// Part of the stand-in for the shop's back end (see ShopServer).
package backend;

import static backend.ShopServer.fail;
import static backend.ShopServer.ok;
import static backend.ShopServer.reply;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Random;

/** StoreServer、SmsServer、版本检查：账号、店铺、地址、消息、短信营销，以及 WebView 打开的页面 */
class StoreApi {

	static void register(final ShopServer s) {
		s.post("/SoapApiServer/Version/CheckVersionForIos", false, c -> {
			JSONObject v = s.db.optJSONObject("appVersion");
			JSONObject d = new JSONObject();
			boolean current = v == null || c.i("version", 0) >= v.getInt("code");
			d.put("status", current ? "0" : "1");
			d.put("downloadPath", v == null ? "" : s.base + v.getString("path"));
			d.put("description", v == null ? "" : v.getString("description"));
			return ok(d);
		});
		s.post("/StoreServer/Store/VerifyAccount", false, c -> {
			JSONObject a = account(s, c.s("username"));
			if (a == null || !passwordOk(a, c.s("password")))
				return reply("1002", "用户名或密码错误", null);
			return ok(storeData(s, a, s.newToken(a)), "登录成功");
		});
		s.post("/StoreServer/Store/Register", false, c -> {
			String phone = c.s("phonenumber");
			if (account(s, phone) != null)
				return fail("该手机号已注册");
			if (!codeOk(s, phone, c.s("verifycode")))
				return fail("验证码错误");
			if (c.s("password").length() < 6)
				return fail("密码至少6位");
			s.list("accounts").put(new JSONObject().put("id", s.newId()).put("phone", phone).put("password", c.s("password"))
					.put("role", "owner").put("name", phone).put("identity", 0));
			return ok(null, "注册成功");
		});
		s.post("/StoreServer/Store/ResetPassword", false, c -> {
			JSONObject a = account(s, c.s("phonenumber"));
			if (a == null)
				return fail("该手机号未注册");
			if (!codeOk(s, a.getString("phone"), c.s("verifycode")))
				return fail("验证码错误");
			if (c.s("password").length() < 6)
				return fail("密码至少6位");
			a.put("password", c.s("password"));
			return ok(null, "密码已重置");
		});
		s.post("/StoreServer/Store/ChangePassword", true, c -> {
			if (!passwordOk(c.user, c.s("oldpassword")))
				return fail("原密码错误");
			if (c.s("password").length() < 6)
				return fail("密码至少6位");
			c.user.put("password", c.s("password"));
			return ok(null, "密码已修改");
		});
		// 注册后还没有店铺的账号开店（此时没有 token，用账号密码）
		s.post("/StoreServer/Store/OpenStore", false, c -> {
			JSONObject a = account(s, c.s("username"));
			if (a == null || !passwordOk(a, c.s("password")))
				return reply("1002", "用户名或密码错误", null);
			if (a.has("shop"))
				return fail("您已开过店铺");
			if (c.s("storeName").trim().isEmpty())
				return fail("店铺名称不能为空");
			long id = s.newId();
			s.list("shops").put(new JSONObject().put("id", id).put("owner", a.getLong("id")).put("storeName", c.s("storeName").trim())
					.put("weixinNum", "").put("operatingTime", "08:00-22:00").put("otherContacts", "").put("isShowPhoneNo", 1)
					.put("themeId", 1).put("salesTarget", 1000).put("summary", ""));
			a.put("shop", id).put("role", "owner");
			return ok(null, "开店成功");
		});
		s.post("/StoreServer/Store/GetPreviewUrl", false, c -> ok(s.base + "/Wap/Store/" + s.list("shops").getJSONObject(0).getLong("id") + ".html"));
		s.post("/StoreServer/Store/InitApp", true, c -> {
			int unread = 0;
			for (JSONObject m : news(s, c, "50,51"))
				unread += 1 - m.getInt("IsRead");
			return ok(unread);
		});
		s.post("/StoreServer/Store/GetIntegralList", true, c -> ok(s.list("integrals")));

		// 短信
		s.post("/SmsServer/SMS/SendSmsCode", false, c -> {
			String phone = c.s("phonenumber");
			if (!phone.matches("1\\d{10}"))
				return fail("请输入正确的手机号码");
			sendCode(s, phone);
			return ok(null, "验证码已发送");
		});
		s.post("/SmsServer/SMS/VerifySignCode", false, c -> codeOk(s, c.s("phonenumber"), c.s("verifycode")) ? ok(null, "验证成功")
				: fail("验证码错误"));
		// 移动号码：发合约机验证码；不是移动号码：失败且 Data 为 1
		s.post("/SmsServer/SMS/IsYiDongNumber", false, c -> {
			if (!c.s("phonenumber").matches("1(3[4-9]|4[78]|5[0-27-9]|7[28]|8[2-478]|98)\\d{8}"))
				return reply("1001", "请使用中国移动号码", 1);
			sendCode(s, c.s("phonenumber"));
			return ok(0, "验证码已发送");
		});
		s.post("/StoreServer/Store/GainStore", true, c -> ok(storeData(s, c.user, c.s("token"))));
		s.post("/StoreServer/GetTheme/GainThemeList", true, c -> {
			JSONArray out = new JSONArray();
			JSONArray themes = s.list("themes");
			for (int i = 0; i < themes.length(); i++) {
				JSONObject t = themes.getJSONObject(i);
				out.put(new JSONObject().put("id", String.valueOf(t.getLong("id"))).put("theme_name", t.getString("theme_name"))
						.put("theme_thumbnail", s.img("theme" + t.getLong("id"))));
			}
			return ok(out);
		});

		s.post("/StoreServer/Store/EditStore", true, c -> {
			if (c.s("storeName").trim().isEmpty())
				return fail("店铺名称不能为空");
			JSONObject shop = c.shop;
			shop.put("storeName", c.s("storeName").trim());
			if (!c.s("storeLogo").isEmpty())
				shop.put("storeLogo", c.s("storeLogo"));
			shop.put("weixinNum", c.s("weixinNum"));
			shop.put("otherContacts", c.s("otherContacts"));
			shop.put("isShowPhoneNo", c.i("isShowPhoneNo", 0));
			shop.put("themeId", c.i("themeId", shop.getInt("themeId")));
			JSONObject d = new JSONObject().put("storeName", shop.getString("storeName"))
					.put("storeLogo", shop.optString("storeLogo", s.img("logo" + shop.getLong("id")))).put("weixinNum", shop.getString("weixinNum"))
					.put("otherContacts", shop.getString("otherContacts")).put("isShowPhoneNo", shop.getInt("isShowPhoneNo"))
					.put("themeID", shop.getInt("themeId"));
			return ok(d, "店铺信息已保存");
		});
		// 上传走 HttpUtil.getHttpUpload，不带 token；答复是裸的 {path, msg}
		s.post("/StoreServer/Store/UploadImage", false, c -> {
			if (c.file == null || c.file.length == 0)
				return new JSONObject().put("ResultCode", "1001").put("path", "").put("msg", "上传失败");
			String path = "/Images/upload" + s.newId() + ".jpg";
			s.uploads.put(path, c.file);
			return new JSONObject().put("ResultCode", "1000").put("path", s.base + path).put("msg", "上传成功");
		});
		s.post("/StoreServer/Store/SendDeviceInfo", true, c -> {
			c.user.put("deviceInfo", c.s("deviceInfo"));
			return ok(null);
		});
		s.post("/StoreServer/Store/EditStoreProductGroup", true, c -> {
			JSONArray products = new JSONArray();
			for (String id : c.s("productIds").split(",")) {
				JSONObject p = id.trim().isEmpty() ? null : s.byId("products", Long.parseLong(id.trim()));
				if (p != null)
					products.put(p.getLong("id"));
			}
			if (c.s("title").trim().isEmpty() || products.length() < 1 || products.length() > 5)
				return ok(null, "组合需要标题和1到5件商品").put("result", false);
			JSONObject g = s.byId("groups", c.i("id", 0));
			if (g == null || g.getLong("shop") != c.shop.getLong("id")) {
				g = new JSONObject().put("id", s.newId()).put("shop", c.shop.getLong("id"));
				s.list("groups").put(g);
			}
			g.put("title", c.s("title").trim()).put("description", c.s("description")).put("products", products);
			JSONArray rows = new JSONArray();
			for (int i = 0; i < products.length(); i++)
				rows.put(ProductApi.row(s, s.byId("products", products.getLong(i)), c.shop));
			JSONObject out = new JSONObject().put("id", String.valueOf(g.getLong("id"))).put("title", g.getString("title"))
					.put("description", g.getString("description")).put("product", rows);
			return ok(null, "保存成功").put("result", true).put("productGroup", new JSONArray().put(out));
		});

		// 收货地址
		s.post("/StoreServer/Store/GainBook", true, c -> ok(addresses(s, c.user)));
		s.post("/StoreServer/Store/EditBook", true, c -> {
			if (c.s("receiveUserName").trim().isEmpty() || !c.s("receiveUserTel").matches("1\\d{10}") || c.s("deliveryAddress").trim().isEmpty())
				return fail("请填写收货人、手机号和详细地址");
			JSONObject a = s.byId("addresses", c.i("consignee_id", 0));
			if (a == null || a.getLong("account") != c.user.getLong("id")) {
				a = new JSONObject().put("id", s.newId()).put("account", c.user.getLong("id"));
				s.list("addresses").put(a);
			}
			for (String k : new String[] { "receiveUserName", "receiveUserTel", "provice", "provicecode", "city", "citycode", "deliveryArea",
					"deliveryAreacode", "deliveryAddress", "deliveryZip", "pay_username", "pay_usertel" })
				a.put(k, c.s(k));
			a.put("isdefult", 0);
			if (c.s("isdefult").equals("1") || addresses(s, c.user).length() == 1)
				setDefault(s, c.user, a);
			return ok(address(s, a, c.user), "地址已保存");
		});
		s.post("/StoreServer/Store/CancelBook", true, c -> {
			JSONObject a = s.byId("addresses", c.i("consignee_id", 0));
			if (a == null || a.getLong("account") != c.user.getLong("id"))
				return fail("地址不存在");
			ProductApi.remove(s.list("addresses"), a);
			JSONArray rest = addresses(s, c.user);
			if (a.getInt("isdefult") == 1 && rest.length() > 0)
				setDefault(s, c.user, s.byId("addresses", rest.getJSONObject(0).getLong("consignee_id")));
			return ok(null, "地址已删除");
		});
		s.post("/StoreServer/Store/SettingDefaultBook", true, c -> {
			JSONObject a = s.byId("addresses", c.i("consignee_id", 0));
			if (a == null || a.getLong("account") != c.user.getLong("id"))
				return fail("地址不存在");
			setDefault(s, c.user, a);
			return ok(null, "已设为默认地址");
		});

		// 推送打开的资讯和促销
		s.post("/StoreServer/Store/GetInformation", true, c -> {
			JSONObject m = s.byId("messages", c.i("id", 0));
			if (m == null)
				return fail("资讯不存在");
			return ok(new JSONObject().put("id", m.getLong("id")).put("title", m.getString("title")).put("content", m.getString("content"))
					.put("Images", new JSONArray().put(new JSONObject().put("offersImages", s.img("news" + m.getLong("id"))))));
		});
		s.post("/StoreServer/Store/ShowPromotions", true, c -> {
			JSONObject a = s.byId("activities", c.i("id", 0));
			if (a == null)
				return fail("促销活动不存在");
			JSONArray items = a.getJSONArray("items");
			double low = Double.MAX_VALUE;
			String start = "9", end = "";
			for (int i = 0; i < items.length(); i++) {
				JSONObject it = items.getJSONObject(i);
				low = Math.min(low, it.getDouble("sellPrice"));
				start = it.getString("start").compareTo(start) < 0 ? it.getString("start") : start;
				end = it.getString("end").compareTo(end) > 0 ? it.getString("end") : end;
			}
			return ok(new JSONObject().put("id", a.getLong("id")).put("offersDescription", a.getString("activityName"))
					.put("discount", "低至" + ShopServer.money(low) + "元").put("effectiveTime", start).put("endTime", end)
					.put("url", s.base + "/Wap/Activity/" + a.getLong("id") + ".html"));
		});

		// 消息
		s.post("/StoreServer/NewsInfo/GetNewsList", true, c -> {
			String kw = c.s("keyword");
			JSONArray out = new JSONArray();
			for (JSONObject m : news(s, c, c.s("typeid", "50,51")))
				if (kw.isEmpty() || m.getString("Title").contains(kw) || m.getString("ShortDescription").contains(kw))
					out.put(m);
			return ok(ShopServer.page(out, c.i("pageindex", 1), c.i("pagesize", 10)));
		});
		s.post("/StoreServer/NewsInfo/GainNewsJigouCount", true, c -> {
			int n = 0;
			for (JSONObject m : news(s, c, c.s("typeid", "50,51")))
				if (m.getInt("IsRead") == 0)
					n++;
			return ok(n);
		});
		s.post("/StoreServer/NewsInfo/GainNewsNoRead", true, c -> {
			JSONArray out = new JSONArray();
			for (JSONObject m : news(s, c, "50,51"))
				if (m.getInt("IsRead") == 0)
					out.put(m);
			return ok(ShopServer.page(out, c.i("pageindex", 1), c.i("pagesize", 100)));
		});

		// 短信营销
		s.post("/StoreServer/SmsMarket/GetSmsMarketList", true, c -> {
			boolean expired = c.i("is_expires", 0) == 1;
			String now = ShopServer.now();
			JSONArray out = new JSONArray();
			JSONArray all = s.list("smsMarkets");
			for (int i = 0; i < all.length(); i++) {
				JSONObject m = all.getJSONObject(i);
				if (m.getLong("shop") == c.shop.getLong("id") && (m.getString("end").compareTo(now) < 0) == expired)
					out.put(new JSONObject().put("id", String.valueOf(m.getLong("id"))).put("market_title", m.getString("title"))
							.put("start_time", m.getString("start")).put("end_time", m.getString("end")));
			}
			return ok(ShopServer.page(out, c.i("pageindex", 1), c.i("pagesize", 10)));
		});
		s.post("/StoreServer/SmsMarket/GetSmsMarketPhoneList", true, c -> {
			JSONObject m = s.byId("smsMarkets", c.i("smsmarket_id", 0));
			if (m == null || m.getLong("shop") != c.shop.getLong("id"))
				return fail("营销活动不存在");
			JSONArray page = ShopServer.page(m.getJSONArray("phones"), c.i("pageindex", 1), c.i("pagesize", 10));
			return page.length() == 0 ? ok(page, "暂无目标客户") : ok(page);
		});
		s.post("/StoreServer/SmsMarket/SetSmsMarketPhoneIsSend", true, c -> {
			JSONArray all = s.list("smsMarkets");
			for (String id : c.s("phone_ids").split(","))
				for (int i = 0; i < all.length(); i++) {
					JSONObject m = all.getJSONObject(i);
					if (m.getLong("shop") != c.shop.getLong("id"))
						continue;
					JSONArray phones = m.getJSONArray("phones");
					for (int j = 0; j < phones.length(); j++)
						if (String.valueOf(phones.getJSONObject(j).getLong("id")).equals(id.trim()))
							phones.getJSONObject(j).put("is_send", 1);
				}
			return ok(null);
		});

		// 顾客：本店订单里的收货人，按手机号去重
		s.post("/StoreServer/Customer/GetCustomerList", true, c -> {
			JSONArray out = new JSONArray();
			java.util.Set<String> seen = new java.util.HashSet<String>();
			JSONArray orders = s.list("orders");
			for (int i = orders.length() - 1; i >= 0; i--) {
				JSONObject o = orders.getJSONObject(i);
				if (o.getLong("shop") != c.shop.getLong("id"))
					continue;
				JSONObject row = OrderApi.row(s, o);
				if (seen.add(row.getString("phoneNumber")))
					out.put(new JSONObject().put("name", row.getString("consignee")).put("phone", row.getString("phoneNumber")));
			}
			return ok(out);
		});
		s.post("/WishingWallServer/Wish/GetWishingWallInfoByPage", true, c -> {
			JSONArray all = s.list("wishes");
			JSONArray out = new JSONArray();
			for (int i = c.i("startIndex", 0); i < all.length() && i <= c.i("endIndex", 9); i++)
				out.put(all.get(i));
			return ok(out);
		});
		s.post("/CmccBussServer/HotService/QueryHotServiceModules", true, c -> ok(s.list("hotServices")));
	}

	/** 各处 (登录页、自动登录、后台重新登录、开店) 发的都是明文密码 */
	static boolean passwordOk(JSONObject a, String given) throws Exception {
		return a.getString("password").equals(given);
	}

	/** 替身不发短信：验证码打印在控制台，测试用 ShopServer.smsCode(phone) 取 */
	static void sendCode(ShopServer s, String phone) {
		String code = String.format("%06d", new Random().nextInt(1000000));
		s.smsCodes.put(phone, code);
		System.out.println("短信验证码 " + phone + ": " + code);
	}

	static boolean codeOk(ShopServer s, String phone, String code) {
		return !code.isEmpty() && code.equals(s.smsCodes.get(phone));
	}

	static void setDefault(ShopServer s, JSONObject user, JSONObject a) throws Exception {
		JSONArray all = s.list("addresses");
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getLong("account") == user.getLong("id"))
				all.getJSONObject(i).put("isdefult", all.getJSONObject(i) == a ? 1 : 0);
	}

	static JSONObject account(ShopServer s, String phone) throws Exception {
		JSONArray a = s.list("accounts");
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getString("phone").equals(phone))
				return a.getJSONObject(i);
		return null;
	}

	/** 登录和 GainStore 的 Data：店铺字段加身份字段，app 整个存成 myshop */
	static JSONObject storeData(ShopServer s, JSONObject a, String token) throws Exception {
		JSONObject d = new JSONObject();
		JSONObject shop = a.has("shop") ? s.byId("shops", a.getLong("shop")) : null;
		if (shop == null) {
			d.put("id", "");
			d.put("token", token);
			return d;
		}
		long id = shop.getLong("id");
		d.put("id", id);
		d.put("storeName", shop.getString("storeName"));
		d.put("Summary", shop.getString("summary"));
		d.put("storeLogo", shop.optString("storeLogo", s.img("logo" + id)));
		d.put("storeUrl", s.base + "/Wap/Store/" + id + ".html");
		d.put("weixinNum", shop.getString("weixinNum"));
		d.put("operatingTime", shop.getString("operatingTime"));
		d.put("otherContacts", shop.getString("otherContacts"));
		d.put("isShowPhoneNo", shop.getInt("isShowPhoneNo"));
		d.put("themeId", shop.getInt("themeId"));
		d.put("jpushid", "jp" + a.getLong("id"));
		d.put("jpushGroupId", "shop" + id);
		d.put("IdentityId", "owner".equals(a.getString("role")) ? 1 : 2);
		d.put("storeMasterId", String.valueOf(shop.getLong("owner")));
		int orders = 0;
		JSONArray all = s.list("orders");
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getLong("shop") == id)
				orders++;
		d.put("myOrder", String.valueOf(orders));
		d.put("storesNumber", String.valueOf(ProductApi.shelf(s, id).size()));
		d.put("phone", a.getString("phone"));
		d.put("token", token);
		return d;
	}

	static JSONArray addresses(ShopServer s, JSONObject user) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray all = s.list("addresses");
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.getJSONObject(i);
			if (a.getLong("account") == user.getLong("id"))
				out.put(address(s, a, user));
		}
		return out;
	}

	static JSONObject address(ShopServer s, JSONObject a, JSONObject user) throws Exception {
		JSONObject o = new JSONObject(a.toString());
		o.remove("id");
		o.remove("account");
		o.put("consignee_id", String.valueOf(a.getLong("id")));
		JSONObject shop = s.byId("shops", user.getLong("shop"));
		o.put("pay_username", a.optString("pay_username", shop == null ? user.getString("name") : shop.getString("storeName")));
		o.put("pay_usertel", a.optString("pay_usertel", user.getString("phone")));
		return o;
	}

	/** 某账号能看到的消息（全体消息和本店消息），typeid 如 "50,51" */
	static java.util.List<JSONObject> news(ShopServer s, ShopServer.Call c, String typeids) throws Exception {
		java.util.List<JSONObject> out = new java.util.ArrayList<JSONObject>();
		JSONArray all = s.list("messages");
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject m = all.getJSONObject(i);
			if (m.has("shop") && m.getLong("shop") != c.shop.getLong("id"))
				continue;
			if (!("," + typeids.replace(" ", "") + ",").contains("," + m.getInt("typeId") + ","))
				continue;
			boolean read = ShopServer.has(m.getJSONArray("readBy"), c.user.getLong("id"));
			out.add(new JSONObject().put("id", m.getLong("id")).put("NewsUrl", s.base + "/Wap/News/" + m.getLong("id") + ".html")
					.put("TypeId", m.getInt("typeId")).put("IsRead", read ? 1 : 0).put("Title", m.getString("title"))
					.put("ShortDescription", m.getString("summary")).put("Createtime", m.getString("time").replace(' ', 'T')));
		}
		out.sort((a, b) -> b.optString("Createtime").compareTo(a.optString("Createtime")));
		return out;
	}

	/** WebView 打开的页面（带 token 查询参数）：消息页会记已读，商品页和店铺页记一次访问 */
	static String page(ShopServer s, String path, java.util.Map<String, String> q) throws Exception {
		String[] seg = path.split("/");
		String kind = seg.length > 2 ? seg[2] : "";
		long id = 0;
		try {
			id = Long.parseLong(seg.length > 3 ? seg[3].replace(".html", "") : "0");
		} catch (NumberFormatException ignored) {
		}
		JSONObject user = s.tokens.get(q.get("token"));
		String title = "豫品汇", body = "";
		synchronized (s) {
			if (kind.equals("News") && s.byId("messages", id) != null) {
				JSONObject m = s.byId("messages", id);
				title = m.getString("title");
				body = m.getString("content");
				if (user != null && !ShopServer.has(m.getJSONArray("readBy"), user.getLong("id")))
					m.getJSONArray("readBy").put(user.getLong("id"));
			} else if (kind.equals("Product") && s.byId("products", id) != null) {
				JSONObject p = s.byId("products", id);
				if (seg.length == 5 && !seg[4].startsWith("0"))
					q.put("storeId", seg[4].replace(".html", ""));
				long store = 0;
				try {
					store = Long.parseLong(q.get("storeId"));
				} catch (Exception ignored) {
				}
				JSONObject e = ProductApi.onShelf(s, store, id);
				title = p.getString("name");
				body = "￥" + ShopServer.money(p.getDouble("price") + (e == null ? 0 : e.optDouble("reduce", 0))) + "<br>" + p.getString("desc");
				visit(s, q, user, false);
			} else if (kind.equals("Store") && s.byId("shops", id) != null) {
				title = s.byId("shops", id).getString("storeName");
				for (JSONObject p : ProductApi.shelf(s, id))
					body += p.getString("name") + " ￥" + ShopServer.money(p.getDouble("price")) + "<br>";
				q.put("storeId", String.valueOf(id));
				visit(s, q, user, false);
			} else if (kind.equals("Order") || kind.equals("Pay")) {
				title = "订单 " + seg[3].replace(".html", "");
				for (int i = 0; i < s.list("orders").length(); i++) {
					JSONObject o = s.list("orders").getJSONObject(i);
					if ((o.getString("orderNo") + ".html").equals(seg[3]))
						body += OrderApi.STATUS[o.getInt("status")] + "：" + s.byId("products", o.getLong("product")).getString("name")
								+ " × " + o.getInt("num") + "<br>";
				}
			} else if (kind.equals("Activity") && (s.byId("ads", id) != null || s.byId("activities", id) != null)) {
				title = (s.byId("ads", id) != null ? s.byId("ads", id) : s.byId("activities", id)).getString("activityName");
				body = "活动进行中，欢迎选购。";
			} else if (path.equals("/help.html")) {
				title = "帮助";
				body = "在“推荐”中把商品加入我的店铺，分享给顾客；顾客下单后返利计入“我的收益”。";
			}
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + body
				+ "</p></body></html>";
	}

	/** 给店铺今天的访问量加一（分享打开的页面也算一次访问） */
	static void visit(ShopServer s, java.util.Map<String, String> q, JSONObject user, boolean share) throws Exception {
		long shop;
		try {
			shop = Long.parseLong(q.get("storeId"));
		} catch (Exception e) {
			if (user == null)
				return;
			shop = user.getLong("shop");
		}
		JSONObject owner = s.byId("shops", shop);
		if (owner == null)
			return;
		long seller = user != null && user.getLong("shop") == shop ? user.getLong("id") : owner.getLong("owner");
		String today = ShopServer.DAY.format(new java.util.Date());
		JSONArray v = s.list("visits");
		JSONObject row = null;
		for (int i = 0; i < v.length(); i++) {
			JSONObject r = v.getJSONObject(i);
			if (r.getLong("shop") == shop && r.getLong("seller") == seller && r.getString("time").startsWith(today))
				row = r;
		}
		if (row == null) {
			row = new JSONObject().put("shop", shop).put("seller", seller).put("time", ShopServer.now()).put("visits", 0).put("shares", 0);
			v.put(row);
		}
		row.put(share ? "shares" : "visits", row.getInt(share ? "shares" : "visits") + 1);
	}
}
