// Part of the stand-in for the shop's back end (see ShopServer).
package backend;

import static backend.ShopServer.fail;
import static backend.ShopServer.money;
import static backend.ShopServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** ProductServer：分类、品牌、供货商、商品库、我的店铺货架、点赞、购物车、运费、广告和活动 */
class ProductApi {

	static void register(final ShopServer s) {
		s.post("/ProductServer/Product/GetCategory", true, c -> ok(categories(s)));
		s.post("/ProductServer/Product/GetBusiness", true, c -> {
			JSONArray out = new JSONArray();
			JSONArray brands = s.list("brands");
			for (int i = 0; i < brands.length(); i++) {
				JSONObject b = brands.getJSONObject(i);
				JSONArray cats = new JSONArray();
				for (int j = 0; j < b.getJSONArray("categories").length(); j++) {
					JSONObject cat = s.byId("categories", b.getJSONArray("categories").getLong(j));
					cats.put(new JSONObject().put("Id", String.valueOf(cat.getLong("id"))).put("Name", cat.getString("name")));
				}
				out.put(new JSONObject().put("BrandId", String.valueOf(b.getLong("id"))).put("BrandName", b.getString("name"))
						.put("Categorys", cats));
			}
			return ok(out);
		});
		s.post("/ProductServer/Product/GetSupplierList", true, c -> {
			JSONArray out = new JSONArray();
			JSONArray m = s.list("merchants");
			for (int i = 0; i < m.length(); i++)
				if (c.i("isadd", 0) == 0 || !filterShelf(s, c.shop.getLong("id"), m.getJSONObject(i).getLong("id")).isEmpty())
					out.put(new JSONObject().put("Jgid", String.valueOf(m.getJSONObject(i).getLong("id"))).put("Name",
						m.getJSONObject(i).getString("name")));
			return ok(ShopServer.page(out, c.i("pageindex", 1), c.i("pagesize", 50)));
		});

		// 商品库
		// 登录页的微官网不登录也能看 (没有店铺时按店铺 0 列出)
		s.post("/ProductServer/Product/TodayRecommed", false, c -> {
			JSONArray out = new JSONArray();
			for (JSONObject p : products(s))
				if (p.optBoolean("recommend"))
					out.put(row(s, p, c.shop != null ? c.shop : new JSONObject().put("id", 0)));
			return ok(ShopServer.page(out, c.i("pageindex", 1), c.i("pagesize", 10)));
		});
		s.post("/ProductServer/Product/GetProductByList", true, c -> {
			if (c.s("yphcatetype").equals("1"))
				return ok(homeBlocks(s, c, c.i("pagesize", 5)));
			List<JSONObject> list = filter(s, c.i("categoryId", 0), c.i(c.s("brandid").isEmpty() ? "jgid" : "brandid", 0), 0, "");
			sort(list, new String[] { "", "time", "price", "sales", "rebates", "stock", "time" }[Math.min(Math.max(c.i("sortid", 1), 1), 6)],
					c.i("sequence", 1) == 1);
			JSONArray page = rows(s, list, c.shop, c.i("pageIndex", 1), c.i("pagesize", 10));
			return page.length() == 0 ? ok(page, "没有更多商品了") : ok(page);
		});
		s.post("/ProductServer/Product/GetProductLibrary", true, c -> {
			List<JSONObject> list = filter(s, c.i("categoryId", 0), c.i("brandId", 0), c.i("gysid", 0), c.s("keywords"));
			for (int i = list.size() - 1; i >= 0; i--)
				if (onShelf(s, c.shop.getLong("id"), list.get(i).getLong("id")) != null)
					list.remove(i);
			// 商品库的 sequence：0 降序，1 升序
			sort(list, new String[] { "time", "stock", "rebates", "price", "sales" }[Math.min(Math.max(c.i("sort", 0), 0), 4)],
					c.i("sequence", 0) == 0);
			return ok(rows(s, list, c.shop, c.i("pageindex", 1), c.i("pagesize", 20)));
		});
		s.post("/ProductServer/Product/GetSpecialContentByProductId", true, c -> {
			JSONObject p = s.byId("products", c.i("productId", 0));
			return p == null ? fail("商品不存在") : ok(p.getString("summary"));
		});
		s.post("/ProductServer/Product/GetProductById", true, c -> {
			JSONObject p = s.byId("products", c.i("productId", 0));
			if (p == null)
				return fail("商品已下架");
			JSONObject d = detail(s, p, c.shop);
			if (c.i("activityId", 0) == 0)
				return ok(d);
			// 活动 (限时抢购、爆款) 里的商品只能立即购买；活动在进行时按下单所收的活动价显示
			JSONObject[] a = OrderApi.activityItem(s, c.i("activityId", 0), p.getLong("id"));
			if (a != null && OrderApi.running(a[1])) {
				String price = money(a[1].getDouble("sellPrice"));
				d.put("SellPrice", price).put("PriceRange", price);
				for (int i = 0; i < d.getJSONArray("Skus").length(); i++)
					d.getJSONArray("Skus").getJSONObject(i).put("Price", price);
			}
			return ok(d.put("IsCanAddCart", 1));
		});
		s.post("/ProductServer/Product/GetProduct", true, c -> {
			JSONObject p = s.byId("products", c.i("productId", 0));
			return p == null ? fail("商品已下架") : ok(row(s, p, c.shop));
		});
		// 分享：记一次分享；分享商品时记下让利，分享出去的页面按让利后的价格显示
		s.post("/ProductServer/Product/AddProductShare", true, c -> {
			long store = c.shop.getLong("id");
			String type = c.s("sharetype");
			java.util.Map<String, String> q = new java.util.HashMap<String, String>();
			q.put("storeId", String.valueOf(store));
			StoreApi.visit(s, q, c.user, true);
			if (type.equals("4"))
				return ok(c.s("shareurl", s.base + "/Wap/Activity/" + c.s("activityid") + ".html"));
			JSONObject p = s.byId("products", c.i("productid", 0));
			if (p == null)
				return ok(s.base + "/Wap/Store/" + store + ".html");
			JSONObject e = onShelf(s, store, p.getLong("id"));
			// 自营商品发来调价 reducePrice（加价为正，降价为负）；其他商品发 "null"，让给顾客的是返利里的 rebate 元；
			// 不经调价框直接分享的不发 reducePrice，不调价
			double reduce = 0;
			try {
				reduce = c.s("reducePrice").isEmpty() ? (c.p.containsKey("reducePrice") ? -Double.parseDouble(c.s("rebate", "0")) : 0)
						: Double.parseDouble(c.s("reducePrice"));
			} catch (NumberFormatException ignored) {
			}
			if (Math.abs(reduce) > p.getDouble("rebates"))
				return fail("让利不能超过返利" + money(p.getDouble("rebates")) + "元");
			if (e != null)
				e.put("reduce", reduce);
			return ok(url(s, p.getLong("id"), store));
		});
		// 合约机和团购的短信校验
		s.post("/ProductServer/Product/ValidateContract", true, c -> StoreApi.codeOk(s, c.s("phonenumber"), c.s("verifycode"))
				? ok(null, "验证成功") : fail("验证码错误"));
		s.post("/ProductServer/Product/VerifyGroups", true, c -> {
			if (!c.s("phone").matches("1\\d{10}"))
				return fail("请输入正确的手机号码");
			if (c.s("type").equals("0")) {
				StoreApi.sendCode(s, c.s("phone"));
				return ok(null, "验证码已发送");
			}
			return StoreApi.codeOk(s, c.s("phone"), c.s("code")) ? ok(null, "验证成功") : fail("验证码错误");
		});
		// 活动商品下单前：活动在进行、库存够；种子里要验证码的活动下单时要验证码
		s.post("/ProductServer/Artivities/ActivityCheck", true, c -> {
			JSONArray products = new JSONArray(c.s("products", "[]"));
			JSONObject want = products.length() == 0 ? new JSONObject() : products.getJSONObject(0);
			JSONObject p = s.byId("products", want.optLong("productid"));
			JSONObject[] a = p == null ? null : OrderApi.activityItem(s, c.i("activityId", 0), p.getLong("id"));
			if (a == null || !OrderApi.running(a[1]))
				return fail("活动未开始或已结束");
			if (stock(p, want.optLong("skuid")) < want.optInt("quantum", 1))
				return fail(p.getString("name") + " 库存不足");
			return ok(new JSONObject().put("NeedVerificationCode", a[0].optBoolean("verify") ? 1 : 0));
		});
		s.post("/ProductServer/Product/AddPraise", true, c -> {
			JSONObject p = s.byId("products", c.i("productId", 0));
			if (p == null)
				return fail("商品不存在");
			p.put("praise", p.getInt("praise") + 1);
			return ok(new JSONObject().put("curCount", String.valueOf(p.getInt("praise"))), "点赞成功");
		});

		// 我的店铺货架
		s.post("/ProductServer/Product/GetStoreProductList", true, c -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			String kw = c.s("keywords");
			long merchant = c.i("gysid", 0);
			int sort = c.i("sort", 6);
			for (JSONObject p : shelf(s, c.shop.getLong("id")))
				if (p.getString("name").contains(kw) && (merchant == 0 || p.getLong("merchant") == merchant)
						&& (sort != 9 || inCategory(s, p, c.i("categoryId", 0))))
					list.add(p);
			String key = sort == 2 ? "sales" : sort == 7 ? "price" : sort == 8 ? "rebates" : "shelfTime";
			// sequence：0 降序（默认），1 升序，同商品库
			sort(list, key, c.i("sequence", 0) == 0);
			JSONArray page = rows(s, list, c.shop, c.i("pageindex", 1), c.i("pagesize", 10));
			return page.length() == 0 ? ok(page, "没有更多商品了") : ok(page);
		});
		s.post("/ProductServer/Product/AddProducts", true, c -> {
			int added = 0;
			for (String id : c.any("productId", "productIds").split(",")) {
				JSONObject p = id.trim().isEmpty() ? null : s.byId("products", Long.parseLong(id.trim()));
				if (p == null)
					return fail("商品不存在");
				if (onShelf(s, c.shop.getLong("id"), p.getLong("id")) == null) {
					s.list("shelf").put(new JSONObject().put("shop", c.shop.getLong("id")).put("product", p.getLong("id"))
							.put("time", ShopServer.now()));
					added++;
				}
			}
			return added == 0 ? fail("商品已在您的店铺中") : ok(null, "添加成功");
		});
		s.post("/ProductServer/Product/DeleteProduct", true, c -> {
			int removed = 0;
			for (String id : c.any("productIds", "productId").split(",")) {
				JSONObject e = id.trim().isEmpty() ? null : onShelf(s, c.shop.getLong("id"), Long.parseLong(id.trim()));
				if (e != null) {
					remove(s.list("shelf"), e);
					removed++;
				}
			}
			return removed == 0 ? fail("商品已不在您的店铺中") : ok(null, "删除成功");
		});

		// 购物车
		s.post("/ProductServer/ShopCart/GainCartList", true, c -> {
			JSONArray rows = cart(s, c.user);
			return ok(rows.length() == 0 ? null : new JSONObject().put("CartList", rows));
		});
		s.post("/ProductServer/ShopCart/AddShopCart", true, c -> {
			JSONObject p = s.byId("products", c.i("productid", 0));
			int num = Math.max(c.i("goodsnum", 1), 1);
			if (p == null)
				return fail("商品不存在");
			long sku = sku(p, c.i("skuid", 0)) == null ? 0 : c.i("skuid", 0);
			if (stock(p, sku) < num)
				return fail("库存不足");
			JSONObject line = cartLine(s, c.user, p.getLong("id"), sku);
			if (line == null) {
				line = new JSONObject().put("id", s.newId()).put("account", c.user.getLong("id")).put("product", p.getLong("id"))
						.put("sku", sku).put("num", 0).put("shop", c.i("storeid", (int) c.shop.getLong("id")));
				s.list("cart").put(line);
			}
			line.put("num", line.getInt("num") + num);
			return ok(new JSONObject().put("CartList", cart(s, c.user)), "已加入购物车");
		});
		s.post("/ProductServer/ShopCart/ModifyPrpductNum", true, c -> {
			JSONObject line = cartLine(s, c.user, c.i("productId", 0), c.i("Skuid", 0));
			if (line == null)
				return fail("购物车中没有这件商品");
			int num = line.getInt("num") + ("add".equals(c.s("type")) ? 1 : -1);
			JSONObject p = s.byId("products", line.getLong("product"));
			if (num < 1)
				return fail("数量不能少于1");
			if (num > stock(p, line.getLong("sku")))
				return fail("库存不足");
			line.put("num", num);
			return ok(new JSONObject().put("CartList", cart(s, c.user)));
		});
		s.post("/ProductServer/ShopCart/ClearShopCartByProductId", true, c -> {
			JSONObject line = s.byId("cart", c.i("productid", 0));
			if (line == null || line.getLong("account") != c.user.getLong("id"))
				return fail("购物车中没有这件商品");
			remove(s.list("cart"), line);
			return ok(null, "删除成功");
		});
		s.post("/ProductServer/ShopCart/ClearShopCart", true, c -> {
			JSONArray all = s.list("cart");
			for (int i = all.length() - 1; i >= 0; i--)
				if (all.getJSONObject(i).getLong("account") == c.user.getLong("id"))
					all.remove(i);
			return ok(null, "购物车已清空");
		});
		s.post("/ProductServer/Product/GainDeliveryOptions", true, c -> {
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (String part : c.s("pId_skuId_qty").split(",")) {
				String[] f = part.split("\\|");
				JSONObject p = f.length == 3 ? s.byId("products", Long.parseLong(f[0].trim())) : null;
				if (p != null)
					items.add(new JSONObject().put("product", p.getLong("id")).put("sku", Long.parseLong(f[1].trim()))
							.put("num", Integer.parseInt(f[2].trim())));
			}
			return items.isEmpty() ? fail("没有要配送的商品") : ok(deliveryGroups(s, items));
		});

		// 广告和活动
		s.post("/ProductServer/Artivities/GainAdvertisementList", true, c -> {
			JSONArray out = new JSONArray();
			JSONArray ads = s.list("ads");
			for (int i = 0; i < ads.length(); i++) {
				JSONObject a = ads.getJSONObject(i);
				String type = a.getString("secondType");
				out.put(new JSONObject().put("id", String.valueOf(a.getLong("id"))).put("activityName", a.getString("activityName"))
						.put("activityImage", s.img("ad" + a.getLong("id"))).put("secondType", type)
						.put("activityUrl", s.base + "/Wap/Activity/" + a.getLong("id") + ".html")
						// 爆款类广告打开的是活动列表，种子里它的 productID 是活动 id
						.put("productID", a.getString("productID")));
			}
			return ok(out);
		});
		s.post("/ProductServer/Artivities/GainActivitiesWithBaoKuanOrTeHui", true, c -> {
			JSONArray out = new JSONArray();
			JSONArray acts = s.list("activities");
			for (int i = 0; i < acts.length(); i++) {
				JSONObject a = acts.getJSONObject(i);
				out.put(new JSONObject().put("id", String.valueOf(a.getLong("id"))).put("activityName", a.getString("activityName"))
						.put("type", a.getString("type")).put("activityImage", s.img("act" + a.getLong("id")))
						.put("coverImage", s.img("cover" + a.getLong("id"))));
			}
			return ok(out);
		});
		s.post("/ProductServer/Artivities/GainActivityByPageAndId", true, c -> {
			JSONObject a = s.byId("activities", c.i("activityId", 0));
			if (a == null)
				return fail("活动不存在");
			JSONArray out = new JSONArray();
			JSONArray items = a.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject it = items.getJSONObject(i);
				JSONObject p = s.byId("products", it.getLong("product"));
				out.put(new JSONObject().put("id", it.getLong("id")).put("productId", String.valueOf(p.getLong("id")))
						.put("title", p.getString("name")).put("img_url", s.img("p" + p.getLong("id")))
						.put("sell_price", money(it.getDouble("sellPrice"))).put("market_price", money(p.getDouble("price")))
						.put("IsOwnProduct", p.getString("own"))
						.put("SellStartTime", it.getString("start")).put("SellEndTime", it.getString("end"))
						.put("CurrentTime", ShopServer.now()));
			}
			JSONArray page = ShopServer.page(out, c.i("pageindex", 1), c.i("pagesize", 10));
			return page.length() == 0 ? ok(page, "没有更多商品了") : ok(page);
		});
	}

	// ---------------- 商品数据 ----------------

	static List<JSONObject> products(ShopServer s) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray a = s.list("products");
		for (int i = 0; i < a.length(); i++)
			out.add(a.getJSONObject(i));
		return out;
	}

	/** 某店货架上的商品（按上架先后），每个带上架时间 shelfTime */
	static List<JSONObject> shelf(ShopServer s, long shop) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray a = s.list("shelf");
		for (int i = 0; i < a.length(); i++) {
			JSONObject e = a.getJSONObject(i);
			if (e.getLong("shop") == shop)
				out.add(new JSONObject(s.byId("products", e.getLong("product")).toString()).put("shelfTime", e.getString("time")));
		}
		return out;
	}

	static List<JSONObject> filterShelf(ShopServer s, long shop, long merchant) throws Exception {
		List<JSONObject> out = shelf(s, shop);
		out.removeIf(p -> p.optLong("merchant") != merchant);
		return out;
	}

	static JSONObject onShelf(ShopServer s, long shop, long product) throws Exception {
		JSONArray a = s.list("shelf");
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getLong("shop") == shop && a.getJSONObject(i).getLong("product") == product)
				return a.getJSONObject(i);
		return null;
	}

	static void remove(JSONArray a, JSONObject o) throws Exception {
		for (int i = a.length() - 1; i >= 0; i--)
			if (a.get(i) == o)
				a.remove(i);
	}

	/** 分类 id 为 0 表示全部；可以是大类、小类或活动专区的小类 */
	static boolean inCategory(ShopServer s, JSONObject p, long cat) throws Exception {
		if (cat == 0 || p.getLong("category") == cat || p.optLong("zone") == cat)
			return true;
		JSONObject top = s.byId("categories", cat);
		if (top == null)
			return false;
		JSONArray childs = top.getJSONArray("childs");
		for (int i = 0; i < childs.length(); i++)
			if (childs.getJSONObject(i).getLong("id") == p.getLong("category") || childs.getJSONObject(i).getLong("id") == p.optLong("zone"))
				return true;
		return false;
	}

	static List<JSONObject> filter(ShopServer s, long cat, long brand, long merchant, String kw) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : products(s))
			if (inCategory(s, p, cat) && (brand == 0 || p.getLong("brand") == brand) && (merchant == 0 || p.getLong("merchant") == merchant)
					&& p.getString("name").contains(kw))
				out.add(p);
		return out;
	}

	static void sort(List<JSONObject> list, final String key, boolean desc) {
		Comparator<JSONObject> cmp = Comparator.comparing(p -> p.optString(key, "").matches("[0-9.]+")
				? String.format("%015.2f", p.optDouble(key)) : p.optString(key, ""));
		list.sort(desc ? cmp.reversed() : cmp);
	}

	static JSONArray rows(ShopServer s, List<JSONObject> list, JSONObject shop, int page, int size) throws Exception {
		JSONArray all = new JSONArray();
		for (JSONObject p : list)
			all.put(row(s, p, shop));
		return ShopServer.page(all, page, size);
	}

	/** 列表里的一行：各个列表读的字段都在里面 */
	static JSONObject row(ShopServer s, JSONObject p, JSONObject shop) throws Exception {
		long id = p.getLong("id"), store = shop.getLong("id");
		boolean mine = onShelf(s, store, id) != null;
		JSONObject r = new JSONObject();
		r.put("id", String.valueOf(id));
		r.put("productName", p.getString("name"));
		r.put("productPrice", money(p.getDouble("price")));
		r.put("Market_price", money(p.getDouble("marketPrice")));
		r.put("rebates", money(p.getDouble("rebates")));
		r.put("stock", String.valueOf(p.getInt("stock")));
		r.put("sales", String.valueOf(p.getInt("sales")));
		r.put("Superb", String.valueOf(p.getInt("praise")));
		r.put("IsOwnProduct", p.getString("own"));
		r.put("flage", mine ? "1" : "0");
		r.put("storeid", String.valueOf(store));
		r.put("url", url(s, id, mine ? store : 0));
		r.put("previewUrl", url(s, id, 0));
		String img = s.img("p" + id);
		r.put("productImage", img);
		r.put("productImage_300_300", img);
		r.put("productImage_720_470", img);
		r.put("productImage_688_320", img);
		r.put("productDescription", p.getString("desc"));
		JSONObject m = s.byId("merchants", p.getLong("merchant"));
		r.put("Jgid", String.valueOf(m.getLong("id")));
		r.put("JgName", m.getString("name"));
		r.put("businessName", s.byId("brands", p.getLong("brand")).getString("name"));
		r.put("expressPrice", money(m.getDouble("freight")));
		r.put("Sku_pricerange", rebateRange(p));
		r.put("Reduce_PriceRange", "-" + money(p.getDouble("rebates")) + "~" + money(p.getDouble("rebates")));
		r.put("addtime", p.has("shelfTime") && mine ? p.getString("shelfTime") : p.getString("time"));
		return r;
	}

	/** 店铺里的商品页加店铺 id；WebActivity 加入店铺后把 "0/0/1" 换成店铺路径 */
	static String url(ShopServer s, long product, long store) {
		return s.base + "/Wap/Product/" + product + (store == 0 ? "/0/0/1.html" : "/" + store + ".html");
	}

	static JSONObject detail(ShopServer s, JSONObject p, JSONObject shop) throws Exception {
		JSONObject r = row(s, p, shop);
		long id = p.getLong("id");
		JSONObject m = s.byId("merchants", p.getLong("merchant"));
		r.put("Id", String.valueOf(id));
		r.put("ProductName", p.getString("name"));
		r.put("SellPrice", money(p.getDouble("price")));
		r.put("MarketPrice", money(p.getDouble("marketPrice")));
		r.put("Rebates", money(p.getDouble("rebates")));
		r.put("Stock", String.valueOf(p.getInt("stock")));
		r.put("Sales", String.valueOf(p.getInt("sales")));
		r.put("Image_300_300", s.img("p" + id));
		r.put("Url", r.getString("url"));
		r.put("JgName", m.getString("name"));
		r.put("IsYDProduct", "0");
		r.put("IsVirtualProduct", 0);
		r.put("virtual_type", p.optInt("virtualType", 0));
		r.put("Type", "1");
		r.put("goods_no", "G" + id);
		r.put("PaymentIds", "14,16,97");
		r.put("Groups", p.optString("groups", ""));
		JSONArray gifts = new JSONArray();
		JSONArray gs = p.optJSONArray("gifts");
		for (int i = 0; gs != null && i < gs.length(); i++)
			gifts.put(new JSONObject().put("Id", gs.getJSONObject(i).getLong("id")).put("ProductName", gs.getJSONObject(i).getString("name"))
					.put("ImageUrl", s.img("g" + gs.getJSONObject(i).getLong("id"))).put("SellPrice", "0.00").put("Is_sys", "1")
					.put("status", gs.getJSONObject(i).optString("status", "0")).put("GifUrl", url(s, id, 0)));
		r.put("Gifts", gifts);
		r.put("ReturnMoney7day", 1);
		r.put("IsAdded", r.getString("flage").equals("1") ? 1 : 0);
		// 1 隐藏加入购物车：团购商品和合约类商品只能立即购买
		r.put("IsCanAddCart", !r.getString("Groups").isEmpty() || ",1,4,11,".contains("," + r.getInt("virtual_type") + ",") ? 1 : 0);
		JSONArray albums = new JSONArray();
		for (int i = 1; i <= 3; i++)
			albums.put(new JSONObject().put("original_path", s.img("p" + id + "_" + i)));
		r.put("Albums", albums);
		JSONArray skus = new JSONArray();
		double min = p.getDouble("price"), max = min;
		JSONArray ps = p.optJSONArray("skus");
		for (int i = 0; ps != null && i < ps.length(); i++) {
			JSONObject k = ps.getJSONObject(i);
			min = Math.min(min, k.getDouble("price"));
			max = Math.max(max, k.getDouble("price"));
			skus.put(new JSONObject().put("Id", String.valueOf(k.getLong("id"))).put("Unit_Id", String.valueOf(i + 1))
					.put("Unit_Basetitle", "规格").put("Unit_Title", k.getString("unit")).put("Color_Id", "0").put("Color_Basetitle", "")
					.put("Color_Title", "").put("Package_Id", "0").put("Package_Basetitle", "").put("Package_Title", "")
					.put("Price", money(k.getDouble("price"))).put("Stock", String.valueOf(k.getInt("stock")))
					.put("Rebates", money(skuRebate(p, k))).put("Sku_Img", s.img("p" + id)));
		}
		r.put("Skus", skus);
		r.put("PriceRange", min == max ? money(min) : money(min) + "-" + money(max));
		return r;
	}

	static String rebateRange(JSONObject p) throws Exception {
		JSONArray ps = p.optJSONArray("skus");
		if (ps == null || ps.length() < 2)
			return "";
		double min = Double.MAX_VALUE, max = 0;
		for (int i = 0; i < ps.length(); i++) {
			min = Math.min(min, skuRebate(p, ps.getJSONObject(i)));
			max = Math.max(max, skuRebate(p, ps.getJSONObject(i)));
		}
		return money(min) + "-" + money(max);
	}

	static double skuRebate(JSONObject p, JSONObject sku) throws Exception {
		return Math.round(p.getDouble("rebates") * sku.getDouble("price") / p.getDouble("price") * 100) / 100.0;
	}

	static JSONObject sku(JSONObject p, long skuId) throws Exception {
		JSONArray ps = p.optJSONArray("skus");
		for (int i = 0; ps != null && i < ps.length(); i++)
			if (ps.getJSONObject(i).getLong("id") == skuId)
				return ps.getJSONObject(i);
		return null;
	}

	static double price(JSONObject p, long skuId) throws Exception {
		JSONObject k = sku(p, skuId);
		return k == null ? p.getDouble("price") : k.getDouble("price");
	}

	static int stock(JSONObject p, long skuId) throws Exception {
		JSONObject k = sku(p, skuId);
		return k == null ? p.getInt("stock") : Math.min(k.getInt("stock"), p.getInt("stock"));
	}

	/** 卖出（n 为负数即退回）：改库存和销量 */
	static void sell(JSONObject p, long skuId, int n) throws Exception {
		JSONObject k = sku(p, skuId);
		if (k != null)
			k.put("stock", k.getInt("stock") - n);
		p.put("stock", p.getInt("stock") - n);
		p.put("sales", p.getInt("sales") + n);
	}

	static JSONArray categories(ShopServer s) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray cats = s.list("categories");
		for (int i = 0; i < cats.length(); i++) {
			JSONObject c = cats.getJSONObject(i);
			JSONArray childs = new JSONArray();
			for (int j = 0; j < c.getJSONArray("childs").length(); j++) {
				JSONObject ch = c.getJSONArray("childs").getJSONObject(j);
				childs.put(new JSONObject().put("Id", String.valueOf(ch.getLong("id"))).put("Name", ch.getString("name"))
						.put("Pid", String.valueOf(c.getLong("id"))).put("ImgUrl", s.img("c" + ch.getLong("id"))));
			}
			JSONArray brands = new JSONArray();
			JSONArray all = s.list("brands");
			for (int j = 0; j < all.length(); j++) {
				JSONObject b = all.getJSONObject(j);
				if (ShopServer.has(b.getJSONArray("categories"), c.getLong("id")))
					brands.put(new JSONObject().put("BrandId", b.getLong("id")).put("BrandName", b.getString("name")));
			}
			out.put(new JSONObject().put("Id", String.valueOf(c.getLong("id"))).put("Name", c.getString("name")).put("Pid", "0")
					.put("ImgUrl", s.img("c" + c.getLong("id"))).put("Desc", c.getString("desc")).put("Childs", childs)
					.put("Brands", brands));
		}
		return out;
	}

	/** 首页分类楼层：每个非活动大类一块，至少三件商品 */
	static JSONArray homeBlocks(ShopServer s, ShopServer.Call c, int size) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray cats = s.list("categories");
		for (int i = 0; i < cats.length(); i++) {
			JSONObject cat = cats.getJSONObject(i);
			if (cat.getString("desc").equals("活动专区"))
				continue;
			List<JSONObject> list = filter(s, cat.getLong("id"), 0, 0, "");
			sort(list, "sales", true);
			if (list.size() >= 3)
				out.put(new JSONObject().put("Cid", String.valueOf(cat.getLong("id"))).put("Name", cat.getString("name"))
						.put("Title", cat.getString("name")).put("indexgoodslist", rows(s, list, c.shop, 1, Math.max(size, 3))));
		}
		return out;
	}

	// ---------------- 购物车和运费 ----------------

	static JSONObject cartLine(ShopServer s, JSONObject user, long product, long sku) throws Exception {
		JSONArray a = s.list("cart");
		for (int i = 0; i < a.length(); i++) {
			JSONObject l = a.getJSONObject(i);
			if (l.getLong("account") == user.getLong("id") && l.getLong("product") == product
					&& (l.getLong("sku") == sku || (sku(s.byId("products", product), sku) == null && l.getLong("sku") == 0)))
				return l;
		}
		return null;
	}

	static JSONArray cart(ShopServer s, JSONObject user) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray a = s.list("cart");
		for (int i = 0; i < a.length(); i++) {
			JSONObject l = a.getJSONObject(i);
			if (l.getLong("account") != user.getLong("id"))
				continue;
			JSONObject p = s.byId("products", l.getLong("product"));
			JSONObject k = sku(p, l.getLong("sku"));
			out.put(new JSONObject().put("id", l.getLong("id")).put("type", "1").put("goodsid", p.getLong("id"))
					.put("title", p.getString("name")).put("img_url", s.img("p" + p.getLong("id")))
					.put("goodsnum", String.valueOf(l.getInt("num"))).put("skuid", l.getLong("sku")).put("storeid", l.getLong("shop"))
					.put("currentPrice", money(price(p, l.getLong("sku")))).put("unit_basetitle", k == null ? "" : "规格")
					.put("unit_title", k == null ? "" : k.getString("unit")).put("color_basetitle", "").put("color_title", "")
					.put("package_basetitle", "").put("package_title", "").put("parentid", "0").put("isownproduct", p.getString("own"))
					.put("Isydproduct", "0").put("virtual_type", p.optInt("virtualType", 0)).put("activityid", "0").put("Type", "1")
					.put("goods_no", "G" + p.getLong("id")));
			// 赠品行：type 2，parentid 是所属购物车行的 id
			JSONArray gs = p.optJSONArray("gifts");
			for (int j = 0; gs != null && j < gs.length(); j++)
				out.put(new JSONObject().put("id", l.getLong("id") * 100 + j + 1).put("type", "2").put("goodsid", gs.getJSONObject(j).getLong("id"))
						.put("title", gs.getJSONObject(j).getString("name")).put("goodsnum", String.valueOf(l.getInt("num")))
						.put("parentid", String.valueOf(l.getLong("id"))));
		}
		return out;
	}

	/** 按供货商分组算运费：组内金额不到包邮线收供货商的运费 */
	static JSONArray deliveryGroups(ShopServer s, List<JSONObject> items) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray merchants = s.list("merchants");
		for (int i = 0; i < merchants.length(); i++) {
			JSONObject m = merchants.getJSONObject(i);
			JSONArray ids = new JSONArray();
			double sum = 0;
			for (JSONObject it : items) {
				JSONObject p = s.byId("products", it.getLong("product"));
				if (p.getLong("merchant") != m.getLong("id"))
					continue;
				sum += price(p, it.getLong("sku")) * it.getInt("num");
				if (!ids.toString().contains("\"" + p.getLong("id") + "\""))
					ids.put(String.valueOf(p.getLong("id")));
			}
			if (ids.length() == 0)
				continue;
			String freight = money(sum >= m.getDouble("freeOver") ? 0 : m.getDouble("freight"));
			out.put(new JSONObject().put("SellerId", m.getLong("id")).put("SellerName", m.getString("name")).put("ProductIds", ids)
					.put("DeliveryTypes", new JSONArray().put(new JSONObject().put("DeliveryType", 1).put("DeliveryText", "快递")
							.put("Freight", freight))));
		}
		return out;
	}
}
