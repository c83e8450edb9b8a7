// Part of the stand-in for the shop's back end (see ShopServer).
package backend;

import static backend.ShopServer.fail;
import static backend.ShopServer.money;
import static backend.ShopServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** FinanceServer：账户余额、收支记录、提现、银行卡、实名认证（收支按店铺记） */
class FinanceApi {

	static void register(final ShopServer s) {
		ShopServer.Handler index = c -> {
			double total = 0, available = 0, frozen = 0;
			for (JSONObject r : records(s, c.shop.getLong("id"))) {
				double a = r.getDouble("amount");
				if (a > 0)
					total += a;
				if (r.getInt("audit") == 0 && a < 0)
					frozen -= a;
				if (r.getInt("audit") != 2)
					available += a;
			}
			return ok(new JSONObject().put("total_money", money(total)).put("available_money", money(available))
					.put("disable_money", money(frozen)).put("isidentity", c.user.optInt("identity")).put("isbank", bankStatus(s, c.user)));
		};
		s.post("/FinanceServer/Finance/GainFinanceIndex", true, index);
		s.post("/FinanceServer/Finance/GainMyProfit", true, index);
		s.post("/FinanceServer/Finance/GainFinanceRecords", true, c -> {
			int filter = c.i("filter", 2);
			List<JSONObject> list = records(s, c.shop.getLong("id"));
			JSONArray out = new JSONArray();
			for (int i = list.size() - 1; i >= 0; i--) {
				JSONObject r = list.get(i);
				if (filter == 2 || (filter == 1) == (r.getDouble("amount") > 0))
					out.put(record(c, r));
			}
			JSONArray page = ShopServer.page(out, c.i("pageindex", 1), c.i("pagesize", 10));
			return page.length() == 0 ? ok(page, "没有更多收支记录") : ok(page);
		});
		s.post("/StoreServer/Store/MyProfitDetails", true, c -> {
			JSONArray out = new JSONArray();
			List<JSONObject> list = records(s, c.shop.getLong("id"));
			for (int i = list.size() - 1; i >= 0; i--)
				if (list.get(i).getInt("transType") == 1 && list.get(i).getString("time").startsWith(c.s("month")))
					out.put(record(c, list.get(i)));
			return ok(ShopServer.page(out, c.i("pageindex", 1), c.i("pagesize", 20)));
		});
		s.post("/FinanceServer/Finance/WithdrawCash", true, c -> {
			double amount;
			try {
				amount = Double.parseDouble(c.any("money", "amount"));
			} catch (NumberFormatException e) {
				return fail("请输入提现金额");
			}
			JSONObject card = null;
			for (JSONObject k : cards(s, c.user))
				if (k.getBoolean("isIdentity") && (card == null || String.valueOf(k.getLong("id")).equals(c.s("bankId"))))
					card = k;
			if (card == null)
				return fail("请先绑定并验证银行卡");
			double available = 0;
			for (JSONObject r : records(s, c.shop.getLong("id")))
				if (r.getInt("audit") != 2)
					available += r.getDouble("amount");
			if (amount <= 0 || amount > available + 0.001)
				return fail("可提现金额不足");
			s.list("finance").put(new JSONObject().put("id", s.newId()).put("shop", c.shop.getLong("id")).put("title", "提现")
					.put("amount", -amount).put("transType", 3).put("audit", 0).put("time", ShopServer.now()).put("orderNo", "")
					.put("mode", card.getString("bankName")));
			return ok(null, "提现申请已提交");
		});

		// 银行卡和实名认证
		s.post("/FinanceServer/Verify/GainBindBankList", true, c -> {
			JSONArray out = new JSONArray();
			for (JSONObject k : cards(s, c.user))
				out.put(card(k));
			return ok(out);
		});
		s.post("/FinanceServer/Verify/BindBank", true, c -> {
			String no = c.s("bankCardcode").replace(" ", "");
			if (!no.matches("\\d{12,19}") || c.s("bankName").isEmpty())
				return fail("请填写正确的银行卡信息");
			JSONObject k = s.byId("bankcards", c.i("id", 0));
			if (k == null || k.getLong("account") != c.user.getLong("id")) {
				k = new JSONObject().put("id", s.newId()).put("account", c.user.getLong("id"));
				s.list("bankcards").put(k);
			}
			k.put("bankName", c.s("bankName")).put("bankType", c.s("bankType", "储蓄卡")).put("cardNo", no).put("auditStatus", 0)
					.put("isIdentity", false).put("auditOpinion", "");
			return ok(card(k), "银行卡已提交审核");
		});
		s.post("/FinanceServer/Verify/ValidBindBank", true, c -> {
			JSONObject k = s.byId("bankcards", c.i("bankId", 0));
			if (k == null || k.getLong("account") != c.user.getLong("id"))
				return fail("银行卡不存在");
			k.put("isIdentity", true);
			return ok(card(k), "验证成功");
		});
		s.post("/FinanceServer/Verify/NameAuth", true, c -> {
			if (c.s("realName").trim().isEmpty() || !c.s("idCard").matches("\\d{17}[\\dXx]"))
				return fail("请填写正确的姓名和身份证号");
			c.user.put("realName", c.s("realName").trim()).put("idCard", c.s("idCard")).put("identity", 1);
			return ok(null, "实名认证已提交审核");
		});
	}

	/** 店铺的收支记录，按时间先后 */
	static List<JSONObject> records(ShopServer s, long shop) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = s.list("finance");
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getLong("shop") == shop)
				out.add(all.getJSONObject(i));
		out.sort((a, b) -> a.optString("time").compareTo(b.optString("time")));
		double balance = 0;
		for (JSONObject r : out) {
			if (r.getInt("audit") != 2)
				balance += r.getDouble("amount");
			r.put("balance", balance);
		}
		return out;
	}

	static JSONObject record(ShopServer.Call c, JSONObject r) throws Exception {
		double a = r.getDouble("amount");
		return new JSONObject().put("id", r.getLong("id")).put("item_title", r.getString("title"))
				.put("item_amount", (a > 0 ? "+" : "") + money(a)).put("finance_balance", money(r.getDouble("balance")))
				.put("trans_time", r.getString("time")).put("org_name", c.shop.getString("storeName"))
				.put("org_id", String.valueOf(c.shop.getLong("id"))).put("item_desc", r.getString("title") + (r.getString("orderNo").isEmpty() ? "" : "（订单 " + r.getString("orderNo") + "）"))
				.put("trans_orderno", "T" + r.getLong("id")).put("business_orderno", r.getString("orderNo"))
				.put("trade_mode_name", r.getString("mode")).put("trans_type", r.getInt("transType")).put("audit_status", r.getInt("audit"));
	}

	static List<JSONObject> cards(ShopServer s, JSONObject user) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = s.list("bankcards");
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getLong("account") == user.getLong("id"))
				out.add(all.getJSONObject(i));
		return out;
	}

	static JSONObject card(JSONObject k) throws Exception {
		String no = k.getString("cardNo");
		return new JSONObject().put("id", String.valueOf(k.getLong("id"))).put("bankName", k.getString("bankName"))
				.put("bankType", k.getString("bankType")).put("bankCardcode", "**** **** **** " + no.substring(no.length() - 4))
				.put("auditStatus", k.getInt("auditStatus")).put("isIdentity", k.getBoolean("isIdentity"))
				.put("auditOpinion", k.getString("auditOpinion"));
	}

	/** isbank：0 未绑卡，1 审核中，2 待验证，3 审核失败，4 已验证 */
	static int bankStatus(ShopServer s, JSONObject user) throws Exception {
		int best = 0;
		for (JSONObject k : cards(s, user)) {
			int st = k.getBoolean("isIdentity") ? 4 : k.getInt("auditStatus") == 0 ? 1 : k.getInt("auditStatus") == 2 ? 2 : 3;
			best = Math.max(best, st);
		}
		return best;
	}
}
