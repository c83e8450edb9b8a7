// Part of the stand-in for the shop's back end (see ShopServer).
package backend;

import static backend.ShopServer.money;
import static backend.ShopServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** StatisticServer、ReportServer：由订单和访问记录算出的每日数据和排行 */
class StatisticApi {

	static void register(final ShopServer s) {
		s.post("/StatisticServer/Statistic/ShopperDailySaleStatisticList", true, c -> {
			long shop = c.shop.getLong("id"), seller = clerk(c) ? c.user.getLong("id") : 0;
			JSONArray num = new JSONArray(), amount = new JSONArray(), visits = new JSONArray(), shares = new JSONArray();
			for (int d = 9; d >= 0; d--) {
				String day = ShopServer.DAY.format(new Date(System.currentTimeMillis() - d * 86400000L));
				double[] t = totals(s, shop, seller, day);
				num.put(point(day, t[0]));
				amount.put(point(day, t[1]));
				visits.put(point(day, t[2]));
				shares.put(point(day, t[3]));
			}
			return ok(new JSONObject().put("SaleCompleteProcess", progress(s, c, shop, seller)).put("DailyOrderNumList", num)
					.put("DailyOrderAmountList", amount).put("DailyVisitAmountList", visits).put("DailyShareVisitAmountList", shares));
		});
		s.post("/StatisticServer/Statistic/SallerBoardList", true, c -> {
			List<JSONObject> board = new ArrayList<JSONObject>();
			long me;
			if (clerk(c)) {
				board = sellers(s, c.shop.getLong("id"));
				me = c.user.getLong("id");
			} else {
				JSONArray shops = s.list("shops");
				for (int i = 0; i < shops.length(); i++) {
					JSONObject sh = shops.getJSONObject(i);
					board.add(entry(s, sh.getLong("id"), 0, sh.getLong("id"), sh.getString("storeName"), s.img("logo" + sh.getLong("id"))));
				}
				me = c.shop.getLong("id");
			}
			return ok(board(s, c, board, me));
		});
		s.post("/StatisticServer/Statistic/SallerBoardOfShopMasterList", true, c -> ok(board(s, c, sellers(s, c.shop.getLong("id")),
				c.user.getLong("id"))));
		s.post("/ReportServer/Report/GainSalesOrder", true, c -> {
			String day = c.s("countdate", ShopServer.DAY.format(new Date()));
			double[] t = totals(s, c.shop.getLong("id"), 0, day);
			return ok(new JSONObject().put("countdate", day).put("countOrderList", (int) t[0]).put("totalSales", money(t[1]))
					.put("myorderrate", progress(s, c, c.shop.getLong("id"), 0)));
		});
	}

	static boolean clerk(ShopServer.Call c) throws Exception {
		return !"owner".equals(c.user.getString("role"));
	}

	static JSONObject point(String day, double v) throws Exception {
		return new JSONObject().put("SaleDate", day).put("SaleAmount", v == Math.rint(v) ? (Object) (long) v : (Object) v);
	}

	/** 某店（seller 为 0 时全店）某天或某月（day 为前缀）的：订单数、销售额、访问量、分享量 */
	static double[] totals(ShopServer s, long shop, long seller, String day) throws Exception {
		double[] t = new double[4];
		JSONArray orders = s.list("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			int st = o.getInt("status");
			if (o.getLong("shop") == shop && (seller == 0 || o.getLong("seller") == seller) && st >= 2 && st <= 4
					&& o.getString("time").startsWith(day)) {
				t[0]++;
				t[1] += o.getDouble("price") * o.getInt("num");
			}
		}
		JSONArray v = s.list("visits");
		for (int i = 0; i < v.length(); i++) {
			JSONObject r = v.getJSONObject(i);
			if (r.getLong("shop") == shop && (seller == 0 || r.getLong("seller") == seller) && r.getString("time").startsWith(day)) {
				t[2] += r.getInt("visits");
				t[3] += r.getInt("shares");
			}
		}
		t[1] = Math.round(t[1] * 100) / 100.0;
		return t;
	}

	/** 本月销售额占店铺月目标的百分比 */
	static String progress(ShopServer s, ShopServer.Call c, long shop, long seller) throws Exception {
		double sales = totals(s, shop, seller, ShopServer.DAY.format(new Date()).substring(0, 7))[1];
		return String.format("%.1f%%", 100 * sales / s.byId("shops", shop).getDouble("salesTarget"));
	}

	static List<JSONObject> sellers(ShopServer s, long shop) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray a = s.list("accounts");
		for (int i = 0; i < a.length(); i++) {
			JSONObject u = a.getJSONObject(i);
			if (u.optLong("shop") == shop)
				out.add(entry(s, shop, u.getLong("id"), u.getLong("id"), u.getString("name"), s.img("user" + u.getLong("id"))));
		}
		return out;
	}

	/** 排行的一行：最近三十天的分享、访问、销售额 */
	static JSONObject entry(ShopServer s, long shop, long seller, long id, String name, String img) throws Exception {
		double[] sum = new double[4];
		for (int d = 0; d < 30; d++) {
			double[] t = totals(s, shop, seller, ShopServer.DAY.format(new Date(System.currentTimeMillis() - d * 86400000L)));
			for (int k = 0; k < 4; k++)
				sum[k] += t[k];
		}
		return new JSONObject().put("SId", String.valueOf(id)).put("SName", name).put("ImageUrl", img)
				.put("SaleShare", String.valueOf((long) sum[3])).put("SaleClicks", String.valueOf((long) sum[2]))
				.put("SaleTotalMoney", money(sum[1]));
	}

	/** querytype 2 分享、3 访问、5 销售额；sorttype ASC/DESC；RankNum 是 me 按销售额的名次 */
	static JSONObject board(ShopServer s, ShopServer.Call c, List<JSONObject> list, long me) throws Exception {
		final String key = c.i("querytype", 5) == 2 ? "SaleShare" : c.i("querytype", 5) == 3 ? "SaleClicks" : "SaleTotalMoney";
		List<JSONObject> bySales = new ArrayList<JSONObject>(list);
		bySales.sort((a, b) -> Double.compare(b.optDouble("SaleTotalMoney"), a.optDouble("SaleTotalMoney")));
		int rank = 0;
		for (int i = 0; i < bySales.size(); i++)
			if (bySales.get(i).getString("SId").equals(String.valueOf(me)))
				rank = i + 1;
		list.sort((a, b) -> Double.compare(a.optDouble(key), b.optDouble(key)));
		if (!"ASC".equalsIgnoreCase(c.s("sorttype")))
			java.util.Collections.reverse(list);
		JSONArray rows = new JSONArray();
		for (JSONObject e : list)
			rows.put(e);
		int size = c.i("pageSize", c.i("pagesize", 50));
		return new JSONObject().put("SaleCompleteProcess", progress(s, c, c.shop.getLong("id"), clerk(c) ? c.user.getLong("id") : 0))
				.put("RankNum", String.valueOf(rank)).put("SallerList", ShopServer.page(rows, c.i("pageindex", 1), size));
	}
}
