// Stand-in for the company's report server, which can't be had here. A small working replacement
// on the JDK's com.sun.net.httpserver: it answers every endpoint the app calls, computing each reply
// from the request and its data (stubs/server/data) and keeping what it is sent in a work folder.
// Not part of the app: tests start it in-process; the README tells how to run it alone.
package emsstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class ReportServer {
    public static final int DEFAULT_PORT = 18090;
    private static final Pattern CELL = Pattern.compile("([A-Z]+)([1-9][0-9]*)");

    private final File dataDir;
    private final File workDir;
    private final HttpServer http;
    private final JsonArray users;
    private final JsonArray customers;
    private final String newestVersion;
    private final JsonObject reports;
    /** Cell configs by customer id, then report name, then sheet name, then cell address. */
    private final Map<Integer, Map<String, Map<String, Map<String, CellConfig>>>> configs = new TreeMap<>();

    static class CellConfig {
        int ValueKind;
        int MeterId;
        int TimeKind;
    }

    interface JsonEndpoint {
        JsonObject answer(JsonObject request) throws Exception;
    }

    public ReportServer(File dataDir, File workDir, int port) throws IOException {
        this.dataDir = dataDir;
        this.workDir = workDir;
        users = readJson(new File(dataDir, "users.json")).getAsJsonArray();
        customers = readJson(new File(dataDir, "customers.json")).getAsJsonArray();
        newestVersion = readJson(new File(dataDir, "app.json")).getAsJsonObject().get("NewestVersion").getAsString();
        reports = readJson(new File(dataDir, "reports.json")).getAsJsonObject();
        loadSavedConfigs();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        json("/User/Login", this::login);
        json("/CheckAppVersion", this::checkAppVersion);
        json("/SyncMeterAndVarAllJson", this::syncMeters);
        json("/GetSheetList", this::getSheetList);
        json("/GetCellConfig", this::getCellConfig);
        json("/UpdateCellConfig", this::updateCellConfig);
        json("/SavexlsConfigToserver", this::saveConfig);
        json("/SearchMeter", this::searchMeter);
        http.createContext("/DownloadXlsxTmpl", this::download);
        http.createContext("/UploadXlsxTmpl", this::upload);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** Args: [port]; system properties stub.server.data and stub.server.work name the folders. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(System.getProperty("stub.server.data", "stubs/server/data"));
        File work = new File(System.getProperty("stub.server.work", "target/stub-server-work"));
        new ReportServer(data, work, port).start();
        System.out.println("Report server stand-in on http://127.0.0.1:" + port + ", work folder " + work.getAbsolutePath());
    }

    // ---- endpoints

    private JsonObject login(JsonObject req) {
        for (JsonElement e : users) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("Login_name").getAsString().equals(str(req, "Login_name"))
                    && user.get("Password").getAsString().equals(str(req, "Password"))) {
                JsonObject reply = ok();
                for (String key : new String[]{"User_id", "Customer_id", "Login_name", "Full_name"}) {
                    reply.add(key, user.get(key));
                }
                reply.addProperty("Token", UUID.randomUUID().toString());
                return reply;
            }
        }
        return error(1, "用户名或密码错误");
    }

    private JsonObject checkAppVersion(JsonObject req) {
        String version = str(req, "Version");
        if (version.compareTo(newestVersion) >= 0) {
            return ok();
        }
        return error(1, "有新版本 " + newestVersion + "，当前版本 " + version + "，请更新App");
    }

    private JsonObject syncMeters(JsonObject req) {
        JsonArray meters = meters(req.get("Customer_id").getAsInt());
        if (meters == null) {
            return error(-1, "客户不存在: " + req.get("Customer_id"));
        }
        if (meters.size() == 0) {
            return error(-2, "警告: 该客户还没有仪表");
        }
        JsonObject reply = ok();
        reply.add("Data", meters);
        return reply;
    }

    private JsonObject searchMeter(JsonObject req) {
        JsonArray meters = meters(req.get("Customer_id").getAsInt());
        if (meters == null) {
            return error(-1, "客户不存在: " + req.get("Customer_id"));
        }
        String like = str(req, "Name_Like");
        JsonArray found = new JsonArray();
        for (JsonElement m : meters) {
            if (m.getAsJsonObject().get("Name").getAsString().contains(like)) {
                found.add(m);
            }
        }
        JsonObject reply = ok();
        reply.add("Data", found);
        return reply;
    }

    private JsonObject getSheetList(JsonObject req) throws Exception {
        File template = template(req.get("Customer_id").getAsInt(), str(req, "Xlsx_report_name"));
        if (template == null) {
            return error(1, "没有报表模板: " + str(req, "Xlsx_report_name"));
        }
        JsonArray names = new JsonArray();
        for (String name : sheetNames(Files.readAllBytes(template.toPath()))) {
            names.add(name);
        }
        JsonObject reply = ok();
        reply.add("Data", names);
        return reply;
    }

    private JsonObject getCellConfig(JsonObject req) throws Exception {
        int customer = req.get("Customer_id").getAsInt();
        String report = str(req, "Xlsx_report_name");
        String sheet = str(req, "SheetName");
        JsonObject problem = checkSheet(customer, report, sheet);
        if (problem != null) {
            return problem;
        }
        String cell = move(str(req, "CellName"), str(req, "ButtonNameDirection"));
        if (cell == null) {
            return error(1, "无法移动: " + str(req, "CellName") + " " + str(req, "ButtonNameDirection"));
        }
        return cellReply(customer, report, sheet, cell);
    }

    private JsonObject updateCellConfig(JsonObject req) throws Exception {
        int customer = req.get("Customer_id").getAsInt();
        String report = str(req, "Xlsx_report_name");
        JsonObject old = JsonParser.parseString(str(req, "OldValueJson")).getAsJsonObject();
        JsonObject change = JsonParser.parseString(str(req, "ChangeValueJson")).getAsJsonObject();
        String sheet = str(old, "SheetName");
        String cell = str(old, "CellAddress");
        JsonObject problem = checkSheet(customer, report, sheet);
        if (problem != null) {
            return problem;
        }
        if (!CELL.matcher(cell).matches()) {
            return error(1, "单元格地址错误: " + cell);
        }
        if (change.has("MeterId") && meterName(customer, change.get("MeterId").getAsInt()) == null) {
            return error(1, "仪表不存在: " + change.get("MeterId"));
        }
        synchronized (configs) {
            CellConfig config = cells(customer, report, sheet).computeIfAbsent(cell, c -> new CellConfig());
            if (change.has("ValueKind")) {
                config.ValueKind = change.get("ValueKind").getAsInt();
            }
            if (change.has("TimeKind")) {
                config.TimeKind = change.get("TimeKind").getAsInt();
            }
            if (change.has("MeterId")) {
                config.MeterId = change.get("MeterId").getAsInt();
            }
        }
        return cellReply(customer, report, sheet, cell);
    }

    private JsonObject saveConfig(JsonObject req) throws IOException {
        int customer = req.get("Customer_id").getAsInt();
        String report = str(req, "Xlsx_report_name");
        JsonObject saved = new JsonObject();
        int count = 0;
        synchronized (configs) {
            for (Map.Entry<String, Map<String, CellConfig>> sheet : sheets(customer, report).entrySet()) {
                JsonObject cells = new JsonObject();
                for (Map.Entry<String, CellConfig> cell : sheet.getValue().entrySet()) {
                    CellConfig c = cell.getValue();
                    JsonObject o = new JsonObject();
                    o.addProperty("ValueKind", c.ValueKind);
                    o.addProperty("MeterId", c.MeterId);
                    o.addProperty("TimeKind", c.TimeKind);
                    cells.add(cell.getKey(), o);
                    count++;
                }
                saved.add(sheet.getKey(), cells);
            }
        }
        File file = new File(new File(new File(workDir, "configs"), String.valueOf(customer)), fileName(report) + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), saved.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject reply = ok();
        reply.addProperty("Message", "已保存 " + report + " 的配置: " + count + " 个单元格");
        return reply;
    }

    private void download(HttpExchange ex) throws IOException {
        try {
            JsonObject req = JsonParser.parseString(body(ex)).getAsJsonObject();
            File template = template(req.get("Customer_id").getAsInt(), str(req, "Xlsx_report_name"));
            if (template == null) {
                send(ex, 404, "text/plain; charset=UTF-8", "没有报表模板".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", Files.readAllBytes(template.toPath()));
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        Map<String, byte[]> parts = at < 0 ? new LinkedHashMap<>()
                : multipart(ex.getRequestBody().readAllBytes(), type.substring(at + "boundary=".length()).split(";")[0]);
        if (!parts.containsKey("JsonStr") || !parts.containsKey("uploadfile")) {
            send(ex, 400, "text/plain; charset=UTF-8", "需要 JsonStr 和 uploadfile".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject req = JsonParser.parseString(new String(parts.get("JsonStr"), StandardCharsets.UTF_8)).getAsJsonObject();
        String report = str(req, "Xlsx_report_name");
        byte[] bytes = parts.get("uploadfile");
        File file = uploadedTemplate(req.get("Customer_id").getAsInt(), report);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        send(ex, 200, "text/plain; charset=UTF-8",
                ("已保存 " + report + " 的模板, " + bytes.length + " 字节").getBytes(StandardCharsets.UTF_8));
    }

    // ---- cells

    /** The cell one step from cell in the direction the round menu names; null when it can't be read. */
    static String move(String cell, String direction) {
        Matcher m = CELL.matcher(cell == null ? "" : cell);
        if (!m.matches()) {
            return null;
        }
        int column = 0;
        for (char c : m.group(1).toCharArray()) {
            column = column * 26 + (c - 'A' + 1);
        }
        int row = Integer.parseInt(m.group(2));
        switch (direction) {
            case "Center": break;
            case "Up": row = Math.max(1, row - 1); break;
            case "Down": row++; break;
            case "Left": column = Math.max(1, column - 1); break;
            case "Right": column++; break;
            default: return null;
        }
        StringBuilder letters = new StringBuilder();
        for (; column > 0; column = (column - 1) / 26) {
            letters.insert(0, (char) ('A' + (column - 1) % 26));
        }
        return letters.toString() + row;
    }

    private JsonObject checkSheet(int customer, String report, String sheet) throws Exception {
        File template = template(customer, report);
        if (template == null) {
            return error(1, "没有报表模板: " + report);
        }
        if (!sheetNames(Files.readAllBytes(template.toPath())).contains(sheet)) {
            return error(1, "工作表不存在: " + sheet);
        }
        return null;
    }

    private JsonObject cellReply(int customer, String report, String sheet, String cell) {
        CellConfig config;
        synchronized (configs) {
            config = cells(customer, report, sheet).get(cell);
        }
        JsonObject data = new JsonObject();
        data.addProperty("SheetName", sheet);
        data.addProperty("CellAddress", cell);
        data.addProperty("ValueKind", config == null ? 0 : config.ValueKind);
        if (config == null) {
            data.add("ConfigValue", JsonNull.INSTANCE);
        } else {
            JsonObject value = new JsonObject();
            value.addProperty("MeterId", config.MeterId);
            value.addProperty("TimeKind", config.TimeKind);
            data.add("ConfigValue", value);
        }
        String name = config == null ? null : meterName(customer, config.MeterId);
        data.addProperty("MeterName", name == null ? "" : name);
        JsonObject reply = ok();
        reply.add("Data", data);
        return reply;
    }

    private Map<String, Map<String, CellConfig>> sheets(int customer, String report) {
        return configs.computeIfAbsent(customer, c -> new TreeMap<>()).computeIfAbsent(report, r -> new TreeMap<>());
    }

    private Map<String, CellConfig> cells(int customer, String report, String sheet) {
        return sheets(customer, report).computeIfAbsent(sheet, s -> new TreeMap<>());
    }

    private void loadSavedConfigs() throws IOException {
        File[] customerDirs = new File(workDir, "configs").listFiles(File::isDirectory);
        if (customerDirs == null) {
            return;
        }
        for (File dir : customerDirs) {
            File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
            for (File file : files == null ? new File[0] : files) {
                String report = URLDecoder.decode(file.getName().substring(0, file.getName().length() - 5), StandardCharsets.UTF_8);
                JsonObject saved = readJson(file).getAsJsonObject();
                for (String sheet : saved.keySet()) {
                    for (Map.Entry<String, JsonElement> cell : saved.getAsJsonObject(sheet).entrySet()) {
                        JsonObject o = cell.getValue().getAsJsonObject();
                        CellConfig c = new CellConfig();
                        c.ValueKind = o.get("ValueKind").getAsInt();
                        c.MeterId = o.get("MeterId").getAsInt();
                        c.TimeKind = o.get("TimeKind").getAsInt();
                        cells(Integer.parseInt(dir.getName()), report, sheet).put(cell.getKey(), c);
                    }
                }
            }
        }
    }

    // ---- data

    private JsonArray meters(int customer) {
        for (JsonElement e : customers) {
            if (e.getAsJsonObject().get("Customer_id").getAsInt() == customer) {
                return e.getAsJsonObject().getAsJsonArray("Meters");
            }
        }
        return null;
    }

    private String meterName(int customer, int meterId) {
        JsonArray meters = meters(customer);
        for (JsonElement m : meters == null ? new JsonArray() : meters) {
            if (m.getAsJsonObject().get("Id").getAsInt() == meterId) {
                return m.getAsJsonObject().get("Name").getAsString();
            }
        }
        return null;
    }

    private File uploadedTemplate(int customer, String report) {
        return new File(new File(new File(workDir, "templates"), String.valueOf(customer)), fileName(report));
    }

    /** The customer's uploaded template of the report, else the one in the data; null for none. */
    private File template(int customer, String report) {
        File uploaded = uploadedTemplate(customer, report);
        if (uploaded.isFile()) {
            return uploaded;
        }
        JsonElement path = reports.get(report);
        return path == null ? null : new File(dataDir, path.getAsString());
    }

    /** The sheet names of an xlsx workbook, from xl/workbook.xml. */
    static List<String> sheetNames(byte[] xlsx) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(xlsx))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.getName().equals("xl/workbook.xml")) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    factory.setNamespaceAware(true);
                    Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(zip.readAllBytes()));
                    NodeList sheets = doc.getElementsByTagNameNS("*", "sheet");
                    List<String> names = new ArrayList<>();
                    for (int i = 0; i < sheets.getLength(); i++) {
                        names.add(sheets.item(i).getAttributes().getNamedItem("name").getNodeValue());
                    }
                    return names;
                }
            }
        }
        throw new IOException("not an xlsx workbook: no xl/workbook.xml");
    }

    /** The parts of a multipart/form-data body by field name. */
    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        // The first delimiter opens the body, with no line break before it.
        int first = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        int after = first < 0 ? body.length : first + delimiter.length - 2;
        // Each delimiter is followed by CRLF and a part, or by "--" at the end of the body.
        while (after + 2 <= body.length && !(body[after] == '-' && body[after + 1] == '-')) {
            int start = after + 2;
            int end = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (end < 0 || headerEnd < 0 || headerEnd > end) {
                break;
            }
            Matcher m = name.matcher(new String(body, start, headerEnd - start, StandardCharsets.UTF_8));
            if (m.find()) {
                parts.put(m.group(1), Arrays.copyOfRange(body, headerEnd + 4, end));
            }
            after = end + delimiter.length;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- plumbing

    private void json(String path, JsonEndpoint endpoint) {
        http.createContext(path, ex -> {
            JsonObject reply;
            try {
                reply = endpoint.answer(JsonParser.parseString(body(ex)).getAsJsonObject());
            } catch (Exception e) {
                reply = error(1, "请求错误: " + e);
            }
            send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    private static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonElement readJson(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private static String fileName(String report) {
        return URLEncoder.encode(report, StandardCharsets.UTF_8);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("State", 0);
        return o;
    }

    private static JsonObject error(int state, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("State", state);
        o.addProperty("ErrorMessage", message);
        return o;
    }
}
