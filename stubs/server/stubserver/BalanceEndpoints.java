// Stands in for the backend's balance withdrawal endpoints (ApiPackagePay): a withdrawal lowers the balance and is stored
// in the shape that LeaveEndpoints' detail and recall read; the user's withdrawals are listed by month.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class BalanceEndpoints {

    private static final String BASE = "/mall4cloud_user/catering_balance";
    private static final int APPLYING = 1;
    private static final int RECALLED = 5;

    public static void register(final StubServer server) {
        final StubServer.Store store = server.store;

        // the whole amount goes back the way it was paid (WeChat here) and is processing until the backend pays it out
        server.route("POST", BASE + "/balanceWithdraw", req -> {
            Long price = req.lng("price");
            long balance = PayEndpoints.amount(req.user, "balance");
            if (price == null || price <= 0) throw new StubServer.ApiError("A00002", "请输入提现金额");
            if (price > balance) throw new StubServer.ApiError("A00002", "提现金额不能超过余额");
            req.user.addProperty("balance", balance - price);

            String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            JsonObject withdraw = new JsonObject();
            withdraw.addProperty("userId", req.userId);
            withdraw.addProperty("uniqueCoding", "TX" + now.replaceAll("\\D", ""));
            withdraw.addProperty("introduce", "余额提现");
            withdraw.addProperty("type", 1);
            withdraw.addProperty("state", APPLYING);
            withdraw.addProperty("balance", price);
            withdraw.addProperty("wxBalance", price);
            for (String key : new String[]{"aliBalance", "sucessPrice", "wxSucessPrice", "aliSucessPrice"}) withdraw.addProperty(key, 0);
            withdraw.addProperty("account", "原路退回");
            withdraw.addProperty("createTime", now);
            withdraw.addProperty("endTime", "");
            JsonObject part = new JsonObject();
            part.addProperty("price", price);
            part.addProperty("state", APPLYING);
            JsonArray parts = new JsonArray();
            parts.add(part);
            withdraw.add("balanceWithdrawInfoVOList", parts);
            return store.insert("balanceWithdraws", withdraw).get("id");
        });

        // month groups (yyyy-MM), newest first, each with its withdrawals and their total; a recalled one adds nothing
        server.route("GET", BASE + "/balanceWithdrawListQuery", req -> {
            String month = req.str("month");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : store.list("balanceWithdraws")) {
                JsonObject withdraw = e.getAsJsonObject();
                if (withdraw.get("userId").getAsLong() == req.userId && (month == null || withdraw.get("createTime").getAsString().startsWith(month))) {
                    mine.add(withdraw);
                }
            }
            mine.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
            JsonArray groups = new JsonArray();
            JsonObject group = null;
            for (JsonObject withdraw : mine) {
                String m = withdraw.get("createTime").getAsString().substring(0, 7);
                if (group == null || !group.get("month").getAsString().equals(m)) {
                    group = new JsonObject();
                    group.addProperty("month", m);
                    group.addProperty("balanceTotal", 0);
                    group.add("balanceWithdrawVOList", new JsonArray());
                    groups.add(group);
                }
                group.getAsJsonArray("balanceWithdrawVOList").add(withdraw);
                if (withdraw.get("state").getAsInt() != RECALLED) {
                    group.addProperty("balanceTotal", group.get("balanceTotal").getAsLong() + withdraw.get("balance").getAsLong());
                }
            }
            return groups;
        });
    }
}
