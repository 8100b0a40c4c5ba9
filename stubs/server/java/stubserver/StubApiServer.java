/*
 * StubApiServer: a stand-in stub server for the app's own API (the real one is not available),
 * for running and testing the app here. Plain JDK com.sun.net.httpserver + Gson; state lives in
 * memory, seeded from stubs/server/seed.json (or -Dstub.seed=path), and is lost on stop.
 *
 *   POST /api/Call                 {"Proc":..,"Args":[{"Key":..,"Value":..}]} -> {"Code","Message","Data"}
 *   POST /account/APILogin, /account/APIRegisterCustomer, /home/APIForgotPassword (form fields)
 *                                  -> {"Result":"OK"|"Error","Message","AccessToken"}
 *   GET  /img/ph.png               a small light-grey PNG
 *
 * Start from the project root: java -cp <classes>:<gson.jar> stubserver.StubApiServer  (-Dapi.port=18015)
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubApiServer {

    static class Item { String id, code, name, mrp, rate, subCat, desc; JsonObject attribs; }
    static class Address { String id, line1, line2, city, country, pincode; boolean isDefault; }
    static class CartRow { String id; Item item; int qty; String attribs; }
    static class WishRow { String id; Item item; }
    static class Order { String id, orderNo, details, status, color; }
    static class User {
        String email, password, name, phone; boolean notify;
        List<Address> addresses = new ArrayList<>();
        List<CartRow> cart = new ArrayList<>();
        List<WishRow> wishlist = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
    }

    private static final double TAX_RATE = 0.05, FREE_DELIVERY_FROM = 1000, DELIVERY_FEE = 50;
    private static final byte[] PNG = makePng(64, 0xDD, 0xDD, 0xDD);

    private final HttpServer server;
    private final String photoUrl;
    private JsonObject seed;
    private Map<String, Item> items;
    private Map<String, User> users;           // by lower-case email
    private Map<String, User> tokens;
    private int nextId;

    private StubApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        photoUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/ph.png";
        reset();
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port), seeded from the data file. */
    public static StubApiServer start(int port) {
        try {
            StubApiServer s = new StubApiServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException("stub server could not start on port " + port, e);
        }
    }

    public void stop() { server.stop(0); }

    public int port() { return server.getAddress().getPort(); }

    public static void main(String[] args) {
        StubApiServer s = start(Integer.parseInt(System.getProperty("api.port", "18015")));
        System.out.println("Stub API server on http://127.0.0.1:" + s.port() + " (seed " + seedPath() + "); Ctrl-C stops it.");
    }

    static String seedPath() { return System.getProperty("stub.seed", "stubs/server/seed.json"); }

    /** Drops all state and tokens and reloads the seed file. */
    public synchronized void reset() {
        try {
            seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(seedPath())), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException("cannot read seed " + seedPath(), e);
        }
        items = new LinkedHashMap<>();
        users = new LinkedHashMap<>();
        tokens = new HashMap<>();
        nextId = 1000;
        for (JsonElement e : seed.getAsJsonArray("Items")) {
            JsonObject o = e.getAsJsonObject();
            Item it = new Item();
            it.id = s(o, "ID"); it.code = s(o, "Code"); it.name = s(o, "Name"); it.mrp = s(o, "MRP"); it.rate = s(o, "Rate");
            it.subCat = s(o, "SubCategoryID"); it.desc = s(o, "Description");
            it.attribs = o.has("Attribs") ? o.getAsJsonObject("Attribs") : new JsonObject();
            items.put(it.id, it);
        }
        for (JsonElement e : seed.getAsJsonArray("Users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(s(o, "UserName"), s(o, "Password"), s(o, "Name"));
            u.phone = s(o, "Phone");
            u.notify = o.has("SendNotifications") && o.get("SendNotifications").getAsBoolean();
            if (o.has("Addresses")) for (JsonElement ae : o.getAsJsonArray("Addresses")) {
                JsonObject a = ae.getAsJsonObject();
                Address ad = new Address();
                ad.id = s(a, "ID"); ad.line1 = s(a, "AddressLine1"); ad.line2 = s(a, "AddressLine2"); ad.city = s(a, "City");
                ad.country = s(a, "Country"); ad.pincode = s(a, "Pincode"); ad.isDefault = a.has("IsDefault") && a.get("IsDefault").getAsBoolean();
                u.addresses.add(ad);
            }
        }
    }

    private User newUser(String email, String password, String name) {
        User u = new User();
        u.email = email; u.password = password; u.name = name; u.phone = ""; u.notify = true;
        users.put(email.toLowerCase(Locale.US), u);
        return u;
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        try {
            if (method.equals("GET") && path.equals("/img/ph.png")) {
                send(ex, 200, "image/png", PNG);
            } else if (method.equals("POST") && path.equals("/api/Call")) {
                JsonObject req = new JsonParser().parse(body(ex)).getAsJsonObject();
                Map<String, String> args = new HashMap<>();
                if (req.has("Args") && req.get("Args").isJsonArray()) for (JsonElement e : req.getAsJsonArray("Args")) {
                    JsonObject kv = e.getAsJsonObject();
                    args.put(s(kv, "Key"), kv.has("Value") && !kv.get("Value").isJsonNull() ? kv.get("Value").getAsString() : null);
                }
                sendJson(ex, call(s(req, "Proc"), args, ex.getRequestHeaders().getFirst("Authorization")));
            } else if (method.equals("POST") && (path.startsWith("/account/") || path.startsWith("/home/"))) {
                sendJson(ex, form(path.substring(path.lastIndexOf('/') + 1), parseForm(body(ex))));
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void sendJson(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    // ---------------------------------------------------------------- form posts

    private JsonObject form(String type, Map<String, String> f) {
        String email = f.getOrDefault("UserName", f.getOrDefault("Email", "")).trim();
        String password = f.getOrDefault("Password", "");
        User u = users.get(email.toLowerCase(Locale.US));
        switch (type) {
            case "APILogin":
                if (u != null && u.password.equals(password)) return formReply("OK", "Login successful.", login(u));
                return formReply("Error", "Invalid user name or password.", null);
            case "APIRegisterCustomer":
                if (u != null) {
                    if (u.password.equals(password)) return formReply("OK", "Login successful.", login(u));
                    return formReply("Error", "This email is already registered.", null);
                }
                if (email.isEmpty() || !email.contains("@")) return formReply("Error", "Please enter a valid Email id.", null);
                if (password.isEmpty() || !password.equals(f.getOrDefault("ConfirmPassword", "")))
                    return formReply("Error", "Password and confirm password do not match.", null);
                User nu = newUser(email, password, f.getOrDefault("Name", ""));
                nu.phone = f.getOrDefault("Phone", "");
                return formReply("OK", "Registration successful.", login(nu));
            case "APIForgotPassword":
                if (u == null) return formReply("Error", "This Email id is not registered.", null);
                return formReply("OK", "Password reset instructions have been sent to " + u.email + ".", null);
            default:
                return formReply("Error", "Unknown request " + type + ".", null);
        }
    }

    private String login(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u);
        return t;
    }

    private static JsonObject formReply(String result, String message, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("Result", result);
        o.addProperty("Message", message);
        if (token != null) o.addProperty("AccessToken", token);
        return o;
    }

    // ---------------------------------------------------------------- procs

    private JsonObject call(String proc, Map<String, String> a, String auth) {
        proc = proc == null ? "" : proc;
        switch (proc) {   // public procs: no token needed
            case "GetHomeItemLists": {
                JsonArray data = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("HomeLists")) {
                    JsonObject l = e.getAsJsonObject();
                    JsonArray rows = new JsonArray();
                    for (JsonElement id : l.getAsJsonArray("ItemIDs")) {
                        JsonObject r = new JsonObject();
                        r.addProperty("ItemListType", s(l, "ItemListType"));
                        r.addProperty("Title", s(l, "Title"));
                        addItemFields(r, items.get(id.getAsString()));
                        rows.add(r);
                    }
                    data.add(rows);
                }
                return ok("", data);
            }
            case "Category_List": {
                JsonArray rows = new JsonArray();
                for (JsonElement c : seed.getAsJsonArray("Categories"))
                    for (JsonElement sc : c.getAsJsonObject().getAsJsonArray("SubCategories"))
                        rows.add(row("Category", s(c.getAsJsonObject(), "Category"), "SubCategoryID", s(sc.getAsJsonObject(), "SubCategoryID"),
                                "SubCategory", s(sc.getAsJsonObject(), "SubCategory")));
                return ok("", sets(rows));
            }
            case "Item_Search": {
                String sub = a.getOrDefault("SubCategoryId", "-1"), phrase = a.get("SearchPhrase");
                phrase = phrase == null ? "" : phrase.trim().toLowerCase(Locale.US);
                JsonArray rows = new JsonArray();
                for (Item it : items.values()) {
                    if (sub != null && !sub.equals("-1") && !sub.isEmpty() && !sub.equals(it.subCat)) continue;
                    if (!phrase.isEmpty() && !it.name.toLowerCase(Locale.US).contains(phrase)) continue;
                    JsonObject r = new JsonObject();
                    addItemFields(r, it);
                    rows.add(r);
                }
                return ok("", sets(rows));
            }
            case "Item_Details": {
                Item it = items.get(a.get("ID"));
                if (it == null) return reply("404", "Item not found.", new JsonArray());
                JsonObject r = new JsonObject();
                addItemFields(r, it);
                r.addProperty("Description", it.desc);
                JsonArray attrs = new JsonArray();
                for (Map.Entry<String, JsonElement> e : it.attribs.entrySet())
                    attrs.add(row("AttribName", e.getKey(), "AttribValues", e.getValue().getAsString()));
                return ok("", sets(one(r), attrs));
            }
            case "Org_FAQ": return ok("", sets(one(row("FAQ", s(seed.getAsJsonObject("Org"), "FAQ")))));
            case "Org_Policy": return ok("", sets(one(row("Policy", s(seed.getAsJsonObject("Org"), "Policy")))));
            case "GetOrgSettings": {
                JsonObject org = seed.getAsJsonObject("Org");
                JsonObject r = row("Name", s(org, "Name"), "ContactPerson", s(org, "ContactPerson"), "ContactAddress", s(org, "ContactAddress"),
                        "ContactPhone", s(org, "ContactPhone"), "ContactEmail", s(org, "ContactEmail"));
                for (int i = 1; i <= 15; i++) {
                    String k = String.format(Locale.US, "Attrib%02d", i);
                    r.addProperty(k, s(org, k));
                }
                return ok("", sets(one(r)));
            }
            default:
        }

        String token = auth == null ? "" : auth.replaceFirst("(?i)^bearer\\s*", "").trim();
        User u = tokens.get(token);
        if (u == null) return reply("401", "Please login.", new JsonArray());

        switch (proc) {
            case "User_Details": {
                Address d = defaultAddress(u);
                return ok("", sets(one(row("Name", u.name, "Username", u.email, "Phone", u.phone,
                        "UserAddressID", d == null ? "-1" : d.id, "UserAddress", d == null ? "" : addressText(d)))));
            }
            case "User_Details_Edit":
                if (a.get("Name") != null) u.name = a.get("Name");
                if (a.get("Phone") != null) u.phone = a.get("Phone");
                return ok("Profile successfully updated.", null);
            case "User_SendNotifications_Get": {
                JsonObject r = new JsonObject();
                r.addProperty("Value", u.notify);
                return ok("", sets(one(r)));
            }
            case "User_SendNotifications_Update":
                u.notify = "1".equals(a.get("Enable")) || "true".equalsIgnoreCase(a.get("Enable"));
                return ok("Notification setting updated.", null);

            case "UserAddress_List": {
                JsonArray rows = new JsonArray();
                for (Address d : u.addresses) {
                    JsonObject r = row("ID", d.id, "UserID", u.email, "OrgID", "1", "DisplayAddress", addressText(d),
                            "AddressLine1", d.line1, "AddressLine2", d.line2, "City", d.city, "Country", d.country, "Pincode", d.pincode);
                    r.addProperty("IsDefault", d.isDefault);
                    rows.add(r);
                }
                return ok("", sets(rows));
            }
            case "UserAddress_Edit": {
                String id = a.get("ID");
                Address d = findAddress(u, id);
                if (d == null) {
                    if (id != null && !id.isEmpty() && !id.equals("0") && !id.equals("-1")) return reply("404", "Address not found.", null);
                    d = new Address();
                    d.id = String.valueOf(nextId++);
                    d.isDefault = u.addresses.isEmpty();
                    u.addresses.add(d);
                }
                d.line1 = a.getOrDefault("AddressLine1", ""); d.line2 = a.getOrDefault("AddressLine2", "");
                d.city = a.getOrDefault("City", ""); d.country = a.getOrDefault("Country", ""); d.pincode = a.getOrDefault("Pincode", "");
                return ok("Address saved.", sets(one(row("ID", d.id))));
            }
            case "UserAddress_Remove": {
                Address d = findAddress(u, a.get("ID"));
                if (d == null) return reply("404", "Address not found.", null);
                u.addresses.remove(d);
                if (d.isDefault && !u.addresses.isEmpty()) u.addresses.get(0).isDefault = true;
                return ok("Address removed.", null);
            }
            case "UserAddress_SetDefault": {
                Address d = findAddress(u, a.get("ID"));
                if (d == null) return reply("404", "Address not found.", null);
                for (Address x : u.addresses) x.isDefault = x == d;
                return ok("Default address updated.", null);
            }

            case "Cart_List": {
                JsonArray rows = new JsonArray();
                for (CartRow c : u.cart) {
                    JsonObject r = new JsonObject();
                    addItemFields(r, c.item);
                    r.addProperty("ID", c.id);   // the cart row id, sent back by Cart_Edit / Cart_Remove
                    r.addProperty("Attribs", c.attribs);
                    r.addProperty("Qty", String.valueOf(c.qty));
                    rows.add(r);
                }
                return ok("", sets(rows));
            }
            case "Cart_Add": {
                Item it = items.get(a.get("ItemID"));
                if (it == null) return reply("404", "Item not found.", null);
                int qty = Math.max(1, toInt(a.get("Qty"), 1));
                String attribs = a.get("Attribs") == null ? "" : a.get("Attribs");
                for (CartRow c : u.cart)
                    if (c.item == it && c.attribs.equals(attribs)) { c.qty += qty; return ok("Item added to cart.", null); }
                CartRow c = new CartRow();
                c.id = String.valueOf(nextId++); c.item = it; c.qty = qty; c.attribs = attribs;
                u.cart.add(c);
                return ok("Item added to cart.", null);
            }
            case "Cart_Edit": {
                CartRow c = findCart(u, a.get("ID"));
                if (c == null) return reply("404", "Cart item not found.", null);
                int qty = toInt(a.get("Qty"), 0);
                // the minus button sends Qty-1, so 1 -> 0 arrives here; removal has its own confirm dialog
                if (qty < 1) return reply("400", "Quantity cannot be less than 1. Use Remove to delete the item.", null);
                c.qty = qty;
                return ok("Cart updated.", null);
            }
            case "Cart_Remove": {
                CartRow c = findCart(u, a.get("ID"));
                if (c == null) return reply("404", "Cart item not found.", null);
                u.cart.remove(c);
                return ok("Item removed from cart.", null);
            }
            case "Cart_Clear":
                u.cart.clear();
                return ok("Cart cleared.", null);
            case "Cart_Summary": {
                double sub = subtotal(u), tax = sub * TAX_RATE, del = sub == 0 || sub >= FREE_DELIVERY_FROM ? 0 : DELIVERY_FEE;
                Address d = defaultAddress(u);
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DAY_OF_MONTH, seed.has("DeliveryDays") ? seed.get("DeliveryDays").getAsInt() : 3);
                return ok("", sets(one(row("DeliveryDate", showDate(cal.getTime()), "UserAddress", d == null ? "- No Address -" : addressText(d),
                        "Rate", money(sub), "Taxes", money(tax), "DeliveryCharges", money(del), "Total", money(sub + tax + del),
                        "UserAddressID", d == null ? "-1" : d.id))));
            }
            case "CartOrder_Add": {
                if (u.cart.isEmpty()) return reply("400", "Your cart is empty.", null);
                if (findAddress(u, a.get("UserAddressID")) == null) return reply("400", "Please enter address.", null);
                Date when;
                try {
                    when = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(String.valueOf(a.get("DeliveryDatestamp")));
                } catch (ParseException e) {
                    return reply("400", "Please select a delivery date.", null);
                }
                double sub = subtotal(u), del = sub >= FREE_DELIVERY_FROM ? 0 : DELIVERY_FEE;
                StringBuilder sb = new StringBuilder();
                for (CartRow c : u.cart) sb.append(c.item.name).append(" x ").append(c.qty).append('\n');
                Order o = new Order();
                o.id = String.valueOf(nextId++);
                o.orderNo = "ZT" + o.id;
                o.details = sb + "Total: " + money(sub + sub * TAX_RATE + del) + "\nDelivery: " + showDate(when);
                o.status = "Placed";
                o.color = "#F57C00";
                u.orders.add(0, o);
                u.cart.clear();
                return ok("Order placed.", sets(one(row("CartOrderID", o.orderNo, "DeliveryDate", showDate(when)))));
            }
            case "CartOrder_List": {
                JsonArray rows = new JsonArray();
                for (Order o : u.orders)
                    rows.add(row("ID", o.id, "CartOrderID", o.orderNo, "Details", o.details, "OrderStatus", o.status, "OrderStatusColor", o.color));
                return ok("", sets(rows));
            }

            case "Wishlist_List": {
                JsonArray rows = new JsonArray();
                for (WishRow w : u.wishlist)
                    rows.add(row("ID", w.id, "ItemID", w.item.id, "Name", w.item.name, "PhotoIMG", photoUrl, "MRP", w.item.mrp, "Rate", w.item.rate));
                return ok("", sets(rows));
            }
            case "Wishlist_Add": {
                Item it = items.get(a.get("ItemID"));
                if (it == null) return reply("404", "Item not found.", null);
                for (WishRow w : u.wishlist) if (w.item == it) return ok("Item is already in wishlist.", null);
                WishRow w = new WishRow();
                w.id = String.valueOf(nextId++); w.item = it;
                u.wishlist.add(w);
                return ok("Item added to wishlist.", null);
            }
            case "Wishlist_Remove": {
                for (WishRow w : u.wishlist)
                    if (w.id.equals(a.get("ID"))) { u.wishlist.remove(w); return ok("Item removed from wishlist.", null); }
                return reply("404", "Wishlist item not found.", null);
            }
            default:
                return reply("404", "Unknown proc " + proc + ".", null);
        }
    }

    // ---------------------------------------------------------------- helpers

    private void addItemFields(JsonObject r, Item it) {
        r.addProperty("ID", it.id); r.addProperty("Code", it.code); r.addProperty("Name", it.name);
        r.addProperty("PhotoIMG", photoUrl); r.addProperty("MRP", it.mrp); r.addProperty("Rate", it.rate);
    }

    private static Address defaultAddress(User u) {
        for (Address d : u.addresses) if (d.isDefault) return d;
        return u.addresses.isEmpty() ? null : u.addresses.get(0);
    }

    private static Address findAddress(User u, String id) {
        for (Address d : u.addresses) if (d.id.equals(id)) return d;
        return null;
    }

    private static CartRow findCart(User u, String id) {
        for (CartRow c : u.cart) if (c.id.equals(id)) return c;
        return null;
    }

    private static String addressText(Address d) {
        StringBuilder sb = new StringBuilder(d.line1);
        if (d.line2 != null && !d.line2.isEmpty()) sb.append('\n').append(d.line2);
        return sb.append('\n').append(d.city).append(" - ").append(d.pincode).append('\n').append(d.country).toString();
    }

    private static double subtotal(User u) {
        double t = 0;
        for (CartRow c : u.cart) t += Double.parseDouble(c.item.rate) * c.qty;
        return t;
    }

    private static String money(double v) { return String.format(Locale.US, "%.2f", v); }

    private static String showDate(Date d) { return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(d); }

    private static int toInt(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return dflt; }
    }

    private static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static JsonObject row(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private static JsonArray sets(JsonArray... sets) {
        JsonArray a = new JsonArray();
        for (JsonArray s : sets) a.add(s);
        return a;
    }

    private static JsonObject ok(String message, JsonArray data) { return reply("200", message, data); }

    /** Data is always a JSON string holding an array of result sets ("[]" when there is none). */
    private static JsonObject reply(String code, String message, JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("Message", message);
        o.addProperty("Data", (data == null ? new JsonArray() : data).toString());
        return o;
    }

    /** A size x size PNG of one solid colour, built by hand (no AWT). */
    private static byte[] makePng(int size, int r, int g, int b) {
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, p = 0; y < size; y++) {
            raw[p++] = 0;
            for (int x = 0; x < size; x++) { raw[p++] = (byte) r; raw[p++] = (byte) g; raw[p++] = (byte) b; }
        }
        Deflater def = new Deflater();
        def.setInput(raw);
        def.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!def.finished()) z.write(buf, 0, def.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, data.length);
        out.writeBytes(t);
        out.writeBytes(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24); out.write(v >>> 16); out.write(v >>> 8); out.write(v);
    }
}
