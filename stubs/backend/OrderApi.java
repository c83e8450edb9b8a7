// Part of the stand-in for the shop's back end (see ShopServer).
package backend;

import static backend.ShopServer.fail;
import static backend.ShopServer.money;
import static backend.ShopServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 订单：提交、支付信息、支付回调、订单列表、删除、IMEI 确认。每个子订单是一件商品，同一次提交共用 orderNo */
class OrderApi {

	/** 订单状态：1 待付款，2 待发货，3 待收货，4 已完成，5 退货 */
	static final String[] STATUS = { "", "待付款", "待发货", "待收货", "已完成", "退货" };

	static void register(final ShopServer s) {
		s.post("/ProductServer/Order/CommitOrder", true, c -> {
			JSONObject req = null;
			for (String v : c.p.values())
				if (v.trim().startsWith("{") && v.contains("orderProduct"))
					req = new JSONObject(v);
			if (req == null)
				return fail("订单信息不完整");
			JSONArray items = req.getJSONArray("orderProduct");
			JSONObject to = req.getJSONObject("deliveryInfo");
			int payment = req.optInt("payment", 16);
			List<JSONObject> lines = new ArrayList<JSONObject>();
			for (int i = 0; i < items.length(); i++) {
				JSONObject it = items.getJSONObject(i);
				JSONObject p = s.byId("products", it.getLong("productid"));
				if (p == null)
					return fail("商品已下架");
				long sku = ProductApi.sku(p, it.optLong("skuid")) == null ? 0 : it.optLong("skuid");
				int num = it.getInt("quantum");
				if (num < 1 || ProductApi.stock(p, sku) < num)
					return fail(p.getString("name") + " 库存不足");
				lines.add(new JSONObject().put("product", p.getLong("id")).put("sku", sku).put("num", num)
						.put("price", activityPrice(s, p, it.optLong("activityid"), ProductApi.price(p, sku))));
			}
			if (lines.isEmpty())
				return fail("请选择要购买的商品");
			// 不选支付方式 (payment 0) 只用于 0 元订单
			for (JSONObject l : lines)
				if (payment == 0 && l.getDouble("price") > 0)
					return fail("请选择支付方式");
			if (to.optString("ReceiveUserName").isEmpty() || to.optString("DeliveryAddress").isEmpty())
				return fail("请填写收货地址");
			JSONArray groups = ProductApi.deliveryGroups(s, lines);
			String orderNo = "P" + s.newId();
			for (JSONObject l : lines) {
				JSONObject p = s.byId("products", l.getLong("product"));
				double freight = 0;
				for (int i = 0; i < groups.length(); i++) {
					JSONObject g = groups.getJSONObject(i);
					// 每个供货商的运费记在它的第一件商品上
					if (g.getLong("SellerId") == p.getLong("merchant") && !g.optBoolean("charged")) {
						freight = g.getJSONArray("DeliveryTypes").getJSONObject(0).getDouble("Freight");
						g.put("charged", true);
					}
				}
				long id = s.newId();
				s.list("orders").put(new JSONObject().put("id", id).put("orderNo", orderNo).put("orderNo_sub", "S" + id)
						.put("shop", c.shop.getLong("id")).put("account", c.user.getLong("id")).put("seller", c.user.getLong("id"))
						.put("status", payment == 0 || payment == 13 ? 2 : 1).put("time", ShopServer.now()).put("product", p.getLong("id"))
						.put("sku", l.getLong("sku")).put("num", l.getInt("num")).put("price", l.getDouble("price")).put("freight", freight)
						.put("payment", payment).put("consignee", to.optString("ReceiveUserName")).put("phone", to.optString("ReceiveUserTel"))
						.put("addr", to.optString("Provice") + to.optString("City") + to.optString("DeliveryArea") + to.optString("DeliveryAddress"))
						.put("leaveMessage", req.optString("leaveMessage")).put("invoice", req.optString("invoice")));
				ProductApi.sell(p, l.getLong("sku"), l.getInt("num"));
				JSONObject cart = ProductApi.cartLine(s, c.user, p.getLong("id"), l.getLong("sku"));
				if (cart != null)
					ProductApi.remove(s.list("cart"), cart);
			}
			if (payment == 0 || payment == 13)
				paid(s, orderNo);
			return ok(payInfo(s, orderNo, payment), "订单提交成功");
		});
		s.post("/ProductServer/Order/GainPayInfo", true, c -> {
			String no = c.s("payOrdeNo");
			List<JSONObject> rows = rows(s, no);
			if (rows.isEmpty())
				return fail("订单不存在");
			if (rows.get(0).getInt("status") != 1)
				return fail("订单已支付");
			int payment = c.i("payment", rows.get(0).getInt("payment"));
			for (JSONObject o : rows)
				o.put("payment", payment);
			// 改成货到付款：和提交时一样直接转待发货
			if (payment == 13)
				paid(s, no);
			return ok(payInfo(s, no, payment));
		});
		s.post("/ProductServer/Order/PayCallBack", true, c -> {
			String no = c.any("payOrdeNo", "orderNo");
			if (rows(s, no).isEmpty())
				return fail("订单不存在");
			for (JSONObject o : rows(s, no))
				o.put("payReport", c.s("message"));
			if (c.s("status").equals("1"))
				paid(s, no);
			return ok(null);
		});
		s.post("/ProductServer/Order/GainOrderList", true, c -> {
			int type = c.i("ordertype", 0);
			JSONArray out = new JSONArray();
			JSONArray all = s.list("orders");
			for (int i = all.length() - 1; i >= 0; i--) {
				JSONObject o = all.getJSONObject(i);
				if (o.getLong("shop") == c.shop.getLong("id") && (type == 0 || o.getInt("status") == type))
					out.put(row(s, o));
			}
			return ok(ShopServer.page(out, c.i("pageindex", 1), c.i("pagesize", 20)));
		});
		s.post("/ProductServer/Order/GainOrderInfo", true, c -> {
			JSONObject o = s.byId("orders", c.i("orderid", 0));
			if (o == null && !rows(s, c.s("orderNo")).isEmpty())
				o = rows(s, c.s("orderNo")).get(0);
			if (o == null || o.getLong("shop") != c.shop.getLong("id"))
				return fail("订单不存在");
			return ok(row(s, o));
		});
		s.post("/ProductServer/Order/DeleteOrder", true, c -> {
			JSONObject o = s.byId("orders", c.i("orderid", 0));
			if (o == null || o.getLong("shop") != c.shop.getLong("id"))
				return fail("订单不存在");
			if (o.getInt("status") != 1)
				return fail("只能删除待付款的订单");
			ProductApi.sell(s.byId("products", o.getLong("product")), o.getLong("sku"), -o.getInt("num"));
			ProductApi.remove(s.list("orders"), o);
			return ok(null, "订单已删除");
		});
		s.post("/YupinhuiServer/YphApi/OperateImei", true, c -> {
			for (int i = 0; i < s.list("orders").length(); i++) {
				JSONObject o = s.list("orders").getJSONObject(i);
				if (o.getString("orderNo_sub").equals(c.s("suborderno")) && o.getLong("shop") == c.shop.getLong("id")) {
					o.put("IsCheckIMEI", c.i("type", 1) == 1 ? 1 : 2);
					return ok(null, c.i("type", 1) == 1 ? "已确认IMEI号" : "已拒绝IMEI号");
				}
			}
			return fail("订单不存在");
		});
	}

	static List<JSONObject> rows(ShopServer s, String orderNo) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = s.list("orders");
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getString("orderNo").equals(orderNo))
				out.add(all.getJSONObject(i));
		return out;
	}

	/** 正在进行的限时活动价 */
	static double activityPrice(ShopServer s, JSONObject p, long activityItem, double price) throws Exception {
		JSONObject[] a = activityItem(s, activityItem, p.getLong("id"));
		return a != null && running(a[1]) ? a[1].getDouble("sellPrice") : price;
	}

	/** 活动里某商品的那一项 {活动, 活动项}；id 是活动项的或活动的 id */
	static JSONObject[] activityItem(ShopServer s, long id, long product) throws Exception {
		JSONArray acts = s.list("activities");
		for (int i = 0; i < acts.length(); i++) {
			JSONArray items = acts.getJSONObject(i).getJSONArray("items");
			for (int j = 0; j < items.length(); j++) {
				JSONObject it = items.getJSONObject(j);
				if ((it.getLong("id") == id || acts.getJSONObject(i).getLong("id") == id) && it.getLong("product") == product)
					return new JSONObject[] { acts.getJSONObject(i), it };
			}
		}
		return null;
	}

	static boolean running(JSONObject item) throws Exception {
		String now = ShopServer.now();
		return item.getString("start").compareTo(now) <= 0 && item.getString("end").compareTo(now) > 0;
	}

	/** 支付信息：payAmount 以分计；微信参数放在 ExtendData；银联 (97) 给一个交易流水号 tn，其他方式 tn 为空 */
	static JSONObject payInfo(ShopServer s, String orderNo, int payment) throws Exception {
		double total = 0;
		for (JSONObject o : rows(s, orderNo))
			total += o.getDouble("price") * o.getInt("num") + o.getDouble("freight");
		String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
		String stamp = String.valueOf(System.currentTimeMillis() / 1000);
		// The sign here is just the upper-case hex of the Java hashCode of orderNo, noncestr and
		// timestamp joined together, and prepayid is simply "wx" plus the order number. In WeChat
		// Pay, the prepay id comes back from WeChat's unified-order call, and the app-pay sign is
		// an MD5 or HMAC-SHA256 digest of the sorted request parameters and the merchant key.
		JSONObject ext = new JSONObject().put("appid", "YOUR_WECHAT_APP_ID").put("partnerid", "1900000109").put("prepayid", "wx" + orderNo)
				.put("noncestr", nonce).put("timestamp", stamp).put("package", "Sign=WXPay")
				.put("sign", Integer.toHexString((orderNo + nonce + stamp).hashCode()).toUpperCase());
		return new JSONObject().put("payOrdeNo", orderNo).put("payment", payment).put("payAmount", Math.round(total * 100))
				.put("totalPrice", money(total)).put("tn", payment == 97 ? "TN" + orderNo + stamp : "").put("payReamrk", "银联支付暂未开通，请选择其他支付方式")
				.put("orderInfo", "out_trade_no=\"" + orderNo + "\"&total_fee=\"" + money(total) + "\"").put("ExtendData", ext);
	}

	/** 付款成功：订单转待发货，店铺记一笔返利 */
	static void paid(ShopServer s, String orderNo) throws Exception {
		for (JSONObject o : rows(s, orderNo)) {
			if (o.getInt("status") == 1)
				o.put("status", 2);
			if (o.optBoolean("rebated"))
				continue;
			o.put("rebated", true);
			JSONObject p = s.byId("products", o.getLong("product"));
			JSONObject sku = ProductApi.sku(p, o.getLong("sku"));
			double rebate = (sku == null ? p.getDouble("rebates") : ProductApi.skuRebate(p, sku)) * o.getInt("num");
			s.list("finance").put(new JSONObject().put("id", s.newId()).put("shop", o.getLong("shop")).put("title", "订单返利")
					.put("amount", Math.round(rebate * 100) / 100.0).put("transType", 1).put("audit", 4).put("time", ShopServer.now())
					.put("orderNo", orderNo).put("mode", "返利"));
		}
	}

	static JSONObject row(ShopServer s, JSONObject o) throws Exception {
		JSONObject p = s.byId("products", o.getLong("product"));
		JSONObject a = s.byId("addresses", o.optLong("address"));
		String name = o.optString("consignee", a == null ? "顾客" : a.getString("receiveUserName"));
		String phone = o.optString("phone", a == null ? "" : a.getString("receiveUserTel"));
		String addr = o.optString("addr", a == null ? "" : a.getString("provice") + a.getString("city") + a.getString("deliveryArea")
				+ a.getString("deliveryAddress"));
		JSONObject sku = ProductApi.sku(p, o.getLong("sku"));
		return new JSONObject().put("id", o.getLong("id")).put("orderNo", o.getString("orderNo")).put("orderNo_sub", o.getString("orderNo_sub"))
				.put("consignee", name).put("phoneNumber", phone).put("deliveryAddress", addr).put("addtime", o.getString("time"))
				.put("product", p.getString("name") + (sku == null ? "" : " " + sku.getString("unit")))
				.put("productPrice", money(o.getDouble("price"))).put("quantity", String.valueOf(o.getInt("num")))
				.put("freight", money(o.getDouble("freight")))
				.put("totalPrice", money(o.getDouble("price") * o.getInt("num") + o.getDouble("freight")))
				.put("productImage", s.img("p" + p.getLong("id"))).put("status", o.getInt("status"))
				.put("orderStatus", STATUS[o.getInt("status")]).put("payment", o.getInt("payment")).put("Payments", "14,16,97")
				.put("payurl", s.base + "/Wap/Pay/" + o.getString("orderNo") + ".html")
				.put("orderStatusUrl", s.base + "/Wap/Order/" + o.getString("orderNo") + ".html")
				.put("IsShowCheckIMEI", o.has("IsCheckIMEI") || o.optBoolean("imei") ? "1" : "0")
				.put("IsCheckIMEI", String.valueOf(o.optInt("IsCheckIMEI", 0)));
	}
}
