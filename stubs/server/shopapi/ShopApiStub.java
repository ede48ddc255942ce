/*
 * Stand-in for the shop's API server (http://api.shop.example/), which can't be had here. It
 * serves the app's endpoints from shop-data.json (catalog, testimonials, one reseller) and keeps
 * customers, orders, payments and subscribers in memory. It binds 127.0.0.1:80; the hosts file
 * stubs/hosts, given to the JVM, points the app's host name at it.
 */
package shopapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopApiStub {
	public static final String BASE_URL = "http://api.shop.example/";
	private static final String[] PAY_METHODS = { null, "Potong saldo", "Transfer ke rekening BCA",
			"Transfer ke rekening BNI", "Transfer ke rekening Mandiri" };

	public static int latestVersionCode;
	public static JsonArray categories, products, customers, testimonials;
	public static final List<JsonObject> orders = new ArrayList<>();
	public static final List<JsonObject> payments = new ArrayList<>();
	public static final List<JsonObject> subscribers = new ArrayList<>();
	private static HttpServer server;

	/** Starts the server once; the data file is read only the first time, so state outlives a stop. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		if (customers == null) {
			JsonObject data = JsonParser.parseReader(new InputStreamReader(
					ShopApiStub.class.getResourceAsStream("shop-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
			latestVersionCode = data.get("latest_version_code").getAsInt();
			categories = data.getAsJsonArray("categories");
			products = data.getAsJsonArray("products");
			customers = data.getAsJsonArray("customers");
			testimonials = data.getAsJsonArray("testimonials");
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", ShopApiStub::handle);
		server.start();
	}

	public static synchronized void stop() {
		server.stop(0);
		server = null;
	}

	private static class ApiError extends RuntimeException {
		ApiError(String message) {
			super(message);
		}
	}

	private static class NotFound extends ApiError {
		NotFound(String path) {
			super("Not found: " + path);
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
		Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		int code = 200;
		String type = "application/json";
		byte[] body;
		synchronized (ShopApiStub.class) {
			if (path.equals("/lastandroidversioncode.txt")) {
				type = "text/plain";
				body = String.valueOf(latestVersionCode).getBytes(StandardCharsets.UTF_8);
			} else if (path.matches("/images/\\d+\\.png")) {
				type = "image/png";
				try (InputStream in = ShopApiStub.class.getResourceAsStream("product.png")) {
					body = in.readAllBytes();
				}
			} else {
				JsonObject answer = new JsonObject();
				try {
					JsonElement result = route(path.replaceFirst("^/index\\.php/", ""), query, form);
					answer.addProperty("status", "success");
					answer.add("result", result);
				} catch (RuntimeException e) {
					code = e instanceof NotFound ? 404 : 200;
					answer.addProperty("status", "error");
					answer.addProperty("errorMessage", e.getMessage());
				}
				body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
			}
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static JsonElement route(String path, Map<String, String> query, Map<String, String> form) {
		switch (path) {
		case "users/register":
			return register(form);
		case "users/login":
			JsonObject customer = find(customers, "customer_email", form.get("username"));
			if (customer == null || !customer.get("password").getAsString().equals(form.get("password"))) {
				throw new ApiError("Email atau kata sandi salah");
			}
			return withoutPassword(customer);
		case "products/all_cat":
			return categories;
		case "orders/order":
			return order(form);
		case "orders/all_by_customer":
			JsonArray list = new JsonArray();
			for (int i = orders.size() - 1; i >= 0; i--) {
				JsonObject order = orders.get(i);
				if (order.getAsJsonObject("customer").get("customer_id").getAsString().equals(query.get("cus_id"))) {
					list.add(order);
				}
			}
			return list;
		case "orders/pay":
			return pay(form);
		case "subscriber/subscribe":
			return subscribe(form);
		case "testimonial/random":
			List<JsonElement> shuffled = new ArrayList<>(testimonials.asList());
			Collections.shuffle(shuffled);
			JsonArray random = new JsonArray();
			shuffled.forEach(random::add);
			return random;
		default:
			if (path.matches("products/all/\\d+")) {
				return productsOf(path.substring("products/all/".length()), query.get("user_id"));
			}
			throw new NotFound(path);
		}
	}

	private static JsonObject register(Map<String, String> form) {
		if (find(customers, "customer_email", form.get("username")) != null) {
			throw new ApiError("Email sudah terdaftar");
		}
		JsonObject customer = new JsonObject();
		customer.addProperty("customer_id", customers.size() + 1);
		customer.addProperty("customer_name", form.get("fullname"));
		customer.addProperty("customer_email", form.get("username"));
		customer.addProperty("customer_phone", form.get("phone"));
		customer.addProperty("customer_role", "general");
		customer.addProperty("password", form.get("password"));
		customers.add(customer);
		return withoutPassword(customer);
	}

	/** A subcategory's products; the reseller price only for a customer whose role is reseller. */
	private static JsonArray productsOf(String cat2Id, String userId) {
		JsonObject user = userId == null ? null : find(customers, "customer_id", userId);
		boolean reseller = user != null && user.get("customer_role").getAsString().equals("reseller");
		JsonArray list = new JsonArray();
		for (JsonElement element : products) {
			JsonObject product = element.getAsJsonObject().deepCopy();
			if (!product.get("cat2_id").getAsString().equals(cat2Id)) {
				continue;
			}
			for (JsonElement category : categories) {
				JsonObject sub = find(category.getAsJsonObject().getAsJsonArray("sub"), "cat2_id", cat2Id);
				if (sub != null) {
					product.add("cat1_name", category.getAsJsonObject().get("cat1_name"));
					product.add("cat2_name", sub.get("cat2_name"));
				}
			}
			product.addProperty("product_image", BASE_URL + "images/" + product.get("product_id") + ".png");
			if (!reseller) {
				product.addProperty("product_price_reseller", 0);
			}
			list.add(product);
		}
		return list;
	}

	private static JsonObject order(Map<String, String> form) {
		JsonObject customer = find(customers, "customer_id", form.get("customer_id"));
		if (customer == null) {
			throw new ApiError("Pelanggan tidak dikenal");
		}
		boolean reseller = customer.get("customer_role").getAsString().equals("reseller");
		JsonArray lines = new JsonArray();
		for (JsonElement element : JsonParser.parseString(form.get("products")).getAsJsonArray()) {
			JsonObject posted = element.getAsJsonObject();
			String attrId = posted.get("attr_id").getAsString();
			JsonObject line = null;
			for (JsonElement product : products) {
				JsonObject attr = find(product.getAsJsonObject().getAsJsonArray("attrs"), "attr_id", attrId);
				if (attr != null) {
					JsonObject p = product.getAsJsonObject();
					line = new JsonObject();
					line.add("product_attr_id", attr.get("attr_id"));
					line.add("product_attr_value", attr.get("attr_value"));
					line.add("product_name", p.get("product_name"));
					line.addProperty("product_image", BASE_URL + "images/" + p.get("product_id") + ".png");
					line.add("price", p.get(reseller ? "product_price_reseller" : "product_price"));
					line.add("qty", posted.get("qty"));
				}
			}
			if (line == null) {
				throw new ApiError("Produk tidak ditemukan: " + attrId);
			}
			lines.add(line);
		}
		if (lines.size() == 0) {
			throw new ApiError("Tidak ada produk yang dipesan");
		}
		int payMethod = Integer.parseInt(form.get("payment_method_id"));
		JsonObject order = new JsonObject();
		order.addProperty("order_id", orders.size() + 1);
		order.add("customer", withoutPassword(customer));
		for (String key : new String[] { "order_ship_name", "order_ship_address", "order_ship_kecamatan",
				"order_ship_phone", "order_courier_method", "order_message" }) {
			order.addProperty(key, form.get(key));
		}
		order.addProperty("order_subtotal", Integer.parseInt(form.get("order_subtotal")));
		order.addProperty("order_courier_price", Integer.parseInt(form.get("order_courier_price")));
		order.addProperty("payment_method_id", payMethod);
		order.addProperty("pay_method_description", payMethod > 0 && payMethod < PAY_METHODS.length ? PAY_METHODS[payMethod] : null);
		order.addProperty("order_status", "ON_HOLD");
		order.addProperty("order_datetime", now());
		order.addProperty("order_modified_date", now());
		order.add("products", lines);
		orders.add(order);
		return order;
	}

	private static JsonObject pay(Map<String, String> form) {
		JsonObject order = find(orders, "order_id", form.get("order_id"));
		if (order == null) {
			throw new ApiError("Pesanan tidak ditemukan");
		}
		JsonObject payment = new JsonObject();
		payment.addProperty("payment_id", payments.size() + 1);
		payment.add("order_id", order.get("order_id"));
		for (String key : new String[] { "payment_acc_name", "payment_acc_number", "payment_bank_from",
				"payment_date", "payment_message" }) {
			payment.addProperty(key, form.get(key));
		}
		payment.addProperty("payment_created_date", now());
		payments.add(payment);
		order.addProperty("order_status", "PROCESSING_PAYMENT");
		order.addProperty("order_modified_date", now());
		return payment;
	}

	private static JsonObject subscribe(Map<String, String> form) {
		if (find(subscribers, "subscriber_email", form.get("subscriber_email")) != null) {
			throw new ApiError("Email sudah berlangganan");
		}
		JsonObject subscriber = new JsonObject();
		subscriber.addProperty("subscriber_id", subscribers.size() + 1);
		for (String key : new String[] { "subscriber_name", "subscriber_email", "subscriber_phone" }) {
			subscriber.addProperty(key, form.get(key));
		}
		subscriber.addProperty("subscriber_created_date", now());
		subscribers.add(subscriber);
		return subscriber;
	}

	private static JsonObject find(Iterable<? extends JsonElement> array, String key, String value) {
		for (JsonElement element : array) {
			JsonElement field = element.getAsJsonObject().get(key);
			if (field != null && value != null && field.getAsString().equals(value)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject withoutPassword(JsonObject customer) {
		JsonObject copy = customer.deepCopy();
		copy.remove("password");
		return copy;
	}

	private static String now() {
		return LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private static Map<String, String> parseForm(String encoded) {
		Map<String, String> values = new HashMap<>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				String[] parts = pair.split("=", 2);
				values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
						parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
			}
		}
		return values;
	}
}
