/*
 * Stand-in for the app's backend, for tests and for a tester's hand runs: the game server (every
 * API host the app names: "<host>/api/v1/..." and "<host>/api/v2/..." answer alike), the world
 * clock time service ("/api/json/utc/now") and the media file host ("/media/..."). A small HTTP
 * server on loopback (the JDK's com.sun.net.httpserver) that answers from the JSON files in
 * stubs/backend/data/ and keeps what the app posts (sign-up, OTP, answers, quiz joins, lives,
 * coins, redeems, profile pictures, feedback) in memory, so later answers reflect it. The OTP it
 * "sends" is printed in its log. Encrypted bodies use the app's own AESCrypto.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ixvalio.live.realTimeQuiz.quizService.AESCrypto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Start with {@link #start(int)} (0 takes a free port), point the app at {@link #baseUrl()}
 * (ApiClient.host), read back what the app posted with {@link #posted(String)} and
 * {@link #state()}, and {@link #stop()} it. Run standalone with {@link #main(String[])}. Paths are
 * relative to the working directory (the repository root): data from stubs/backend/data, the AES
 * keys from src/main/res/values/strings.xml.
 * <p>
 * Its clock is System.currentTimeMillis() as this class sees it: inside a Robolectric test that is
 * the test's clock, the one the app reads, so the data's relative times count from the app's
 * "now" at {@link #start(int)}.
 */
public final class BackendStandIn {

    private static final Pattern API = Pattern.compile("/api/v\\d+/(.*?)/*");
    private static final Pattern NOW = Pattern.compile("now\\s*(?:([+-])\\s*(\\d+(?:\\.\\d+)?))?");
    private static final String ISO = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * The app's quiz timeline (LiveQuizDataModel): the countdown ends 4 s after the start time,
     * then the host video, 35 s per question, game over (5 s) and outro (8 s).
     */
    private static final long QUIZ_PER_QUESTION_MS = 35000L, QUIZ_FIXED_MS = 4000L + 5000L + 8000L;
    private static final int LIFE_COINS = 5;

    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;
    private final Path dataDir;
    private final long startedAt = System.currentTimeMillis();
    private final SecureRandom random = new SecureRandom();
    private final String registerKey, otpKey;

    private final JsonArray matches, quizzes, languages, appVersions;
    private final JsonObject leaderboard, masterData, walletDefaults;

    /** What the app changed; {@link #state()} hands out a copy. */
    private final JsonObject state = new JsonObject();
    private final Map<String, List<String>> posts = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private String lastOtp;

    private BackendStandIn(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        JsonArray users;
        try {
            matches = load("matches.json").getAsJsonArray("matches");
            quizzes = load("quizzes.json").getAsJsonArray("quizzes");
            languages = load("languages.json").getAsJsonArray("languages");
            appVersions = load("app_versions.json").getAsJsonArray("versions");
            users = load("users.json").getAsJsonArray("users");
            leaderboard = load("leaderboard.json");
            masterData = load("master_data.json").getAsJsonObject("masterDataHolder");
            walletDefaults = load("wallet.json");
        } catch (IOException | RuntimeException e) {
            server.stop(0);
            throw e;
        }
        Map<String, String> keys = readKeys(Paths.get("src/main/res/values/strings.xml"));
        registerKey = keys.get("register_encrypt_key");
        otpKey = keys.get("otp_encrypt_key");
        for (String name : new String[]{"users", "pendingSignups", "wallets", "coins", "answers",
                "quizJoins", "quizAnswers", "quizFinals", "feedback"}) {
            state.add(name, name.equals("feedback") ? new JsonArray() : new JsonObject());
        }
        for (JsonElement user : users) {
            state.getAsJsonObject("users").add(str(user, "id"), user.deepCopy());
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        log("listening on " + baseUrl + " with data from " + dataDir.toAbsolutePath());
    }

    public static BackendStandIn start(int port) throws IOException {
        return new BackendStandIn(port, Paths.get("stubs", "backend", "data"));
    }

    /** Scheme, host and port, e.g. "http://127.0.0.1:41234": the value for ApiClient.host. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        log("stopped");
    }

    /**
     * The bodies posted to one endpoint, oldest first, with the path as the app names it after
     * /api/vN/ (slashes at either end do not matter: "answer/" and "answer" are the same). Form
     * bodies as sent ("userId=...&amount=..."), JSON bodies as sent, register and verify bodies
     * decrypted (the plain JSON), multipart uploads as "userId=<id>&file=<name>&bytes=<n>".
     */
    public synchronized List<String> posted(String endpointPath) {
        List<String> list = posts.get(trimSlashes(endpointPath));
        return list == null ? Collections.<String>emptyList() : Collections.unmodifiableList(new ArrayList<>(list));
    }

    /**
     * A copy of what the app changed: users (by id), pendingSignups (by mobile number, with the
     * OTP), wallets and coins (by user id), answers (user id -> question id -> answer), quizJoins
     * (quiz id -> user ids), quizAnswers (quiz id -> user id -> bodies), quizFinals (quiz id -> user
     * id -> body), feedback.
     */
    public synchronized JsonObject state() {
        return state.deepCopy();
    }

    /** The last OTP "sent" by register, or null. */
    public synchronized String lastOtp() {
        return lastOtp;
    }

    /** Runs the stand-in on the port given as the first argument (default 8080) until killed. */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static Reply text(int code, String text) {
        return new Reply(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply json(JsonElement element) {
        return new Reply(200, "application/json; charset=utf-8", element.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        Reply reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            reply = route(method, path, query, body, exchange.getRequestHeaders().getFirst("Content-Type"));
        } catch (Exception e) {
            e.printStackTrace();
            reply = text(500, "Something went wrong");
        }
        log(method + " " + path + (query == null ? "" : "?" + query) + " -> " + reply.code);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(String method, String path, String query, byte[] body, String contentType) throws Exception {
        if (fixedReply != null) {
            return fixedReply;
        }
        if (path.equals("/api/json/utc/now")) {
            return timeNow();
        }
        if (path.startsWith("/media/")) {
            return media(path.substring("/media/".length()));
        }
        Matcher matcher = API.matcher(path);
        if (!matcher.matches()) {
            return text(404, "Not found");
        }
        String endpoint = matcher.group(1);
        Map<String, String> params = form(query);
        String bodyText = new String(body, StandardCharsets.UTF_8);
        boolean isForm = contentType != null && contentType.startsWith("application/x-www-form-urlencoded");
        if (isForm) {
            params.putAll(form(bodyText));
        }
        synchronized (this) {
            if (method.equals("POST") && !endpoint.equals("register") && !endpoint.equals("verify")) {
                record(endpoint, contentType != null && contentType.startsWith("multipart/") ? null : bodyText);
            }
            return api(method, endpoint, params, bodyText, body, contentType);
        }
    }

    private Reply api(String method, String endpoint, Map<String, String> p, String body, byte[] raw,
                      String contentType) throws Exception {
        boolean get = method.equals("GET");
        switch (endpoint) {
            case "matches":
                return json(publicMatches());
            case "matches/score":
                return liveScore(true);
            case "matches/schedule":
                return liveScore(false);
            case "master_data":
                return json(masterData);
            case "question_sets":
                return withMatch(p.get("matchId"), m -> json(publicSets(m)));
            case "answer":
                return recordAnswer(parse(body));
            case "answer/getUserAnswers":
                return json(userAnswers(p.get("userid"), p.get("matchid")));
            case "getCorrectAnswers":
                return withMatch(p.get("matchId"), m -> json(announcedAnswers(m)));
            case "rank":
                return withMatch(p.get("matchId"), m -> json(matchRanks(m, false)));
            case "rank/result":
                return withMatch(p.get("matchId"), m -> json(matchRanks(m, true)));
            case "rank/mostRecent":
                return json(leaderboard.get("mostRecent"));
            case "rank/all":
                return json(leaderboard.get("all"));
            case "prize_matrix":
                return withMatch(p.get("matchId"), m -> json(m.has("prizeMatrix") ? m.get("prizeMatrix") : new JsonArray()));
            case "register":
                return register(p.get("data"));
            case "verify":
                return verify(p.get("data"));
            case "update":
                return upload(contentType, raw);
            case "updateUserDetail":
                return updateUserDetail(parse(body));
            case "language":
                return json(languages);
            case "walletDetails":
                return withUser(p.get("userid"), id -> json(walletView(id)));
            case "getWalletDetailData":
                return withUser(p.get("userid"), id -> json(wallet(id).get("transactions")));
            case "redeem":
                return withUser(p.get("userId"), id -> redeem(id, p.get("amount")));
            case "addRewardCoins":
                return withUser(p.get("userId"), id -> text(200, "Total Coins: " + addCoins(id, Long.parseLong(p.get("coins").trim()))));
            case "getCoinWalletDetails":
                return withUser(p.get("userId"), id -> text(200, String.valueOf(addCoins(id, 0))));
            case "countLauncher":
                return text(200, "Session saved");
            case "getAppVersionList":
                return json(appVersions);
            case "saveFeedback":
                state.getAsJsonArray("feedback").add(parse(body));
                return text(200, "Feedback saved");
            case "quiz":
                return get ? json(publicQuizzes()) : quizPayload(p.get("data"));
            case "quiz/quizResults":
                return json(quizResults());
            case "quiz_final_data":
                return get ? withQuiz(p.get("quizId"), this::winners) : finalSubmit(parse(body));
            case "quiz_answer":
                return quizAnswer(parse(body));
            case "user_quiz/join":
            case "user_quiz/un_join":
                return joinQuiz(parse(body), endpoint.endsWith("/join"));
            case "user_quiz/saveQuizUserLife":
                return lifeUsed(parse(body));
            default:
                if (endpoint.startsWith("answer/stats/")) {
                    return withMatch(endpoint.substring("answer/stats/".length()), m -> json(answerStats(m)));
                }
                if (endpoint.startsWith("quiz/deleted/")) {
                    return withQuiz(endpoint.substring("quiz/deleted/".length()), q -> json(new JsonPrimitive(bool(q, "deleted"))));
                }
                return text(404, "Not found");
        }
    }

    // ---------------------------------------------------------------- time and media

    /**
     * How far the time service's clock runs ahead of this machine's (negative: behind), so that a
     * tester can see the app's wrong-clock check.
     */
    public volatile long clockSkewMs;

    private volatile Reply fixedReply;

    /** From now on every call is answered with this status and text, as a failing server would. */
    public void answerEveryCall(int code, String text) {
        fixedReply = text(code, text);
    }

    private Reply timeNow() {
        Date now = new Date(System.currentTimeMillis() + clockSkewMs);
        JsonObject o = new JsonObject();
        o.addProperty("$id", "1");
        o.addProperty("currentDateTime", format(now, "yyyy-MM-dd'T'HH:mm'Z'"));
        o.addProperty("utcOffset", "00:00:00");
        o.addProperty("isDayLightSavingsTime", false);
        o.addProperty("dayOfTheWeek", format(now, "EEEE"));
        o.addProperty("timeZoneName", "UTC");
        o.addProperty("currentFileTime", (now.getTime() + 11644473600000L) * 10000L);
        o.addProperty("ordinalDate", format(now, "yyyy-D"));
        o.add("serviceResponse", JsonNull.INSTANCE);
        return json(o);
    }

    /**
     * A file under data/media/ when there is one, a picture the app uploaded, or else made here:
     * a small plain PNG for picture names, placeholder bytes for anything else (videos, sounds).
     */
    private Reply media(String name) throws IOException {
        Path mediaDir = dataDir.resolve("media").toAbsolutePath().normalize();
        Path file = mediaDir.resolve(name).normalize();
        if (file.startsWith(mediaDir) && Files.isRegularFile(file)) {
            return new Reply(200, "application/octet-stream", Files.readAllBytes(file));
        }
        synchronized (this) {
            if (uploads.containsKey(name)) {
                return new Reply(200, "image/jpeg", uploads.get(name));
            }
        }
        if (name.matches("(?i).+\\.(png|jpe?g|gif|webp)")) {
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
            for (int x = 0; x < 48; x++) {
                for (int y = 0; y < 48; y++) {
                    image.setRGB(x, y, color.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new Reply(200, "image/png", out.toByteArray());
        }
        return new Reply(200, "application/octet-stream", ("placeholder media " + name).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- matches

    /** Matches as the app reads them: question sets not started yet (but pre-match ones) held back. */
    private JsonArray publicMatches() {
        JsonArray out = new JsonArray();
        for (JsonElement e : matches) {
            JsonObject copy = e.getAsJsonObject().deepCopy();
            copy.remove("prizeMatrix");
            copy.remove("players");
            copy.remove("liveScore");
            copy.add("questionSets", publicSets(e.getAsJsonObject()));
            out.add(copy);
        }
        return out;
    }

    private JsonArray publicSets(JsonObject match) {
        JsonArray out = new JsonArray();
        for (JsonObject set : sets(match)) {
            if (bool(set, "isPreMatch") || millis(set, "start_on") <= System.currentTimeMillis()) {
                JsonObject copy = set.deepCopy();
                for (JsonElement q : copy.getAsJsonArray("questions")) {
                    q.getAsJsonObject().remove("answer");
                    q.getAsJsonObject().remove("votes");
                }
                out.add(copy);
            }
        }
        return out;
    }

    private Reply recordAnswer(JsonObject body) {
        String userId = str(body, "appUserId");
        if (!knownUser(userId)) {
            return text(400, "User not found");
        }
        long questionId = body.get("questionId").getAsLong();
        for (JsonElement m : matches) {
            for (JsonObject set : sets(m.getAsJsonObject())) {
                for (JsonElement q : set.getAsJsonArray("questions")) {
                    if (q.getAsJsonObject().get("id").getAsLong() != questionId) {
                        continue;
                    }
                    JsonObject mine = child(state.getAsJsonObject("answers"), userId);
                    if (mine.has(String.valueOf(questionId))) {
                        return text(208, "Already answered");
                    }
                    if (millis(set, "end_on") < System.currentTimeMillis()) {
                        return text(400, "Time is over for this question");
                    }
                    JsonObject answer = new JsonObject();
                    answer.addProperty("matchEventId", set.get("id").getAsLong());
                    answer.addProperty("answer", str(body, "givenOption"));
                    answer.addProperty("questionId", questionId);
                    answer.addProperty("matchId", m.getAsJsonObject().get("id").getAsLong());
                    mine.add(String.valueOf(questionId), answer);
                    return text(200, "Answer submitted");
                }
            }
        }
        return text(400, "Invalid question");
    }

    private JsonArray userAnswers(String userId, String matchId) {
        JsonArray out = new JsonArray();
        JsonObject mine = state.getAsJsonObject("answers").getAsJsonObject(String.valueOf(userId));
        if (mine != null) {
            for (Map.Entry<String, JsonElement> e : mine.entrySet()) {
                JsonObject a = e.getValue().getAsJsonObject();
                if (String.valueOf(a.get("matchId").getAsLong()).equals(matchId)) {
                    JsonObject copy = a.deepCopy();
                    copy.remove("matchId");
                    out.add(copy);
                }
            }
        }
        return out;
    }

    /** A question's answer is announced once its set has ended (or the match is completed). */
    private String announced(JsonObject match, JsonObject set, JsonObject question) {
        boolean over = bool(match, "matchCompeleted") || millis(set, "end_on") < System.currentTimeMillis();
        return over ? str(question, "answer") : null;
    }

    private JsonArray announcedAnswers(JsonObject match) {
        JsonArray out = new JsonArray();
        for (JsonObject set : sets(match)) {
            for (JsonElement q : set.getAsJsonArray("questions")) {
                String answer = announced(match, set, q.getAsJsonObject());
                if (answer != null) {
                    JsonObject a = new JsonObject();
                    a.addProperty("matchEventId", set.get("id").getAsLong());
                    a.addProperty("answer", answer);
                    a.addProperty("questionId", q.getAsJsonObject().get("id").getAsLong());
                    out.add(a);
                }
            }
        }
        return out;
    }

    /** Votes from the data ("votes": {"A": n, ...}) plus every answer posted here. */
    private JsonArray answerStats(JsonObject match) {
        JsonArray out = new JsonArray();
        for (JsonElement s : publicSets(match)) {
            for (JsonElement q : s.getAsJsonObject().getAsJsonArray("questions")) {
                String id = q.getAsJsonObject().get("id").getAsString();
                JsonObject votes = findQuestion(match, Long.parseLong(id)).getAsJsonObject("votes");
                long[] counts = new long[4];
                for (int i = 0; i < 4; i++) {
                    String letter = String.valueOf((char) ('A' + i));
                    counts[i] = votes != null && votes.has(letter) ? votes.get(letter).getAsLong() : 0;
                }
                for (Map.Entry<String, JsonElement> user : state.getAsJsonObject("answers").entrySet()) {
                    JsonElement a = user.getValue().getAsJsonObject().get(id);
                    String given = a == null ? null : str(a, "answer");
                    if (given != null && given.length() == 1 && given.charAt(0) >= 'A' && given.charAt(0) <= 'D') {
                        counts[given.charAt(0) - 'A']++;
                    }
                }
                JsonObject stat = new JsonObject();
                stat.addProperty("question_id", Long.parseLong(id));
                for (int i = 0; i < 4; i++) {
                    stat.addProperty("option" + (char) ('A' + i), counts[i]);
                }
                out.add(stat);
            }
        }
        return out;
    }

    /**
     * The match's players from the data ("players": [{"user": {...}, "score": n}]) plus every user
     * who answered here, scored as the app scores (+2 right, -1 wrong, +3 for each third right in
     * a row, +5 for a completed match with every question answered), ranked by score. Results
     * take their money from the match's prize matrix by rank; live ranks carry 0.
     */
    private JsonArray matchRanks(JsonObject match, boolean withMoney) {
        Map<String, JsonObject> byUser = new LinkedHashMap<>();
        if (match.has("players")) {
            for (JsonElement player : match.getAsJsonArray("players")) {
                byUser.put(str(player.getAsJsonObject().get("user"), "id"), player.getAsJsonObject().deepCopy());
            }
        }
        long matchId = match.get("id").getAsLong();
        for (Map.Entry<String, JsonElement> e : state.getAsJsonObject("answers").entrySet()) {
            boolean played = false;
            for (Map.Entry<String, JsonElement> a : e.getValue().getAsJsonObject().entrySet()) {
                played |= a.getValue().getAsJsonObject().get("matchId").getAsLong() == matchId;
            }
            JsonObject user = state.getAsJsonObject("users").getAsJsonObject(e.getKey());
            if (played && user != null) {
                JsonObject rankUser = new JsonObject();
                rankUser.addProperty("id", e.getKey());
                rankUser.add("firstName", user.get("firstName"));
                rankUser.add("profileImage", user.get("profile_image"));
                JsonObject entry = new JsonObject();
                entry.add("user", rankUser);
                entry.addProperty("score", score(match, e.getValue().getAsJsonObject()));
                byUser.put(e.getKey(), entry);
            }
        }
        List<JsonObject> ranked = new ArrayList<>(byUser.values());
        ranked.sort((a, b) -> Long.compare(b.get("score").getAsLong(), a.get("score").getAsLong()));
        JsonArray out = new JsonArray();
        for (int i = 0; i < ranked.size(); i++) {
            JsonObject entry = ranked.get(i);
            entry.addProperty("rank", i + 1);
            entry.addProperty("money", withMoney ? prizeFor(match, i + 1) : 0);
            out.add(entry);
        }
        return out;
    }

    private long score(JsonObject match, JsonObject mine) {
        List<JsonObject> sets = sets(match);
        sets.sort((a, b) -> Long.compare(millis(a, "start_on"), millis(b, "start_on")));
        long points = 0;
        int streak = 0, counted = 0, answered = 0;
        for (JsonObject set : sets) {
            if (!bool(set, "isPreMatch") && millis(set, "start_on") > System.currentTimeMillis()) {
                continue;
            }
            for (JsonElement q : set.getAsJsonArray("questions")) {
                String correct = announced(match, set, q.getAsJsonObject());
                if ("INVALID_QUESTION".equalsIgnoreCase(correct)) {
                    continue;
                }
                counted++;
                JsonElement a = mine.get(q.getAsJsonObject().get("id").getAsString());
                if (a == null) {
                    streak = 0;
                    continue;
                }
                answered++;
                if (correct == null) {
                    streak = 0;
                } else if (correct.equalsIgnoreCase(str(a, "answer"))) {
                    points += 2;
                    if (++streak == 3) {
                        points += 3;
                        streak = 0;
                    }
                } else {
                    points -= 1;
                    streak = 0;
                }
            }
        }
        if (bool(match, "matchCompeleted") && counted > 0 && counted == answered) {
            points += 5;
        }
        return points;
    }

    /** The prize matrix's "rank" is a rank ("3") or a range ("4-10"). */
    private double prizeFor(JsonObject match, int rank) {
        if (match.has("prizeMatrix")) {
            for (JsonElement row : match.getAsJsonArray("prizeMatrix")) {
                String[] range = str(row, "rank").split("-");
                int from = Integer.parseInt(range[0].trim());
                int to = Integer.parseInt(range[range.length - 1].trim());
                if (rank >= from && rank <= to) {
                    return row.getAsJsonObject().get("moneyPool").getAsDouble();
                }
            }
        }
        return 0;
    }

    /** Schedule and innings of the first live match with a "liveScore" (the cricket feed). */
    private Reply liveScore(boolean innings) {
        for (JsonElement e : matches) {
            JsonObject m = e.getAsJsonObject();
            boolean live = millis(m, "startDate") <= System.currentTimeMillis()
                    && !(bool(m, "matchCompeleted") && "1".equals(str(m, "resultStatus")));
            if (!live || !m.has("liveScore")) {
                continue;
            }
            JsonObject score = m.getAsJsonObject("liveScore");
            if (innings) {
                return json(score.get("innings"));
            }
            JsonObject schedule = new JsonObject();
            schedule.addProperty("live", "1");
            schedule.add("matchresult", score.get("matchresult"));
            schedule.add("matchstatus", score.get("matchstatus"));
            schedule.addProperty("upcoming", "0");
            schedule.add("tossInfo", score.get("tossInfo"));
            schedule.add("teama_short", m.getAsJsonObject("teamA").get("shortName"));
            schedule.add("teamb_short", m.getAsJsonObject("teamB").get("shortName"));
            // The feed's date in this machine's time zone: the app keys scores by the local day.
            SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            schedule.addProperty("matchdate_ist", local.format(new Date(millis(m, "startDate"))));
            schedule.add("match_Id", m.get("id"));
            schedule.add("tourname", m.get("host"));
            return json(schedule);
        }
        return text(404, "No live match");
    }

    // ---------------------------------------------------------------- users

    /** Body: the SignupData JSON, AES-encrypted with the register key. Answers "OTP Sent". */
    private Reply register(String data) throws Exception {
        JsonObject signup = parse(AESCrypto.decryptPlainText(data, registerKey));
        record("register", signup.toString());
        String mobile = str(signup, "mobileNo");
        if (mobile == null || mobile.isEmpty() || str(signup, "firstName") == null) {
            return text(400, "Invalid details");
        }
        String otp = String.valueOf(100000 + random.nextInt(900000));
        JsonObject pending = new JsonObject();
        pending.add("signup", signup);
        pending.addProperty("otp", otp);
        state.getAsJsonObject("pendingSignups").add(mobile, pending);
        lastOtp = otp;
        log("OTP " + otp + " sent to " + mobile);
        return text(200, "OTP Sent");
    }

    /** Body: {"mobileNo", "otp"} AES-encrypted with the OTP key. Answers the stored user. */
    private Reply verify(String data) throws Exception {
        JsonObject otpData = parse(AESCrypto.decryptPlainText(data, otpKey));
        record("verify", otpData.toString());
        JsonObject pending = state.getAsJsonObject("pendingSignups").getAsJsonObject(str(otpData, "mobileNo"));
        if (pending == null) {
            return text(400, "Mobile number is not registered");
        }
        if (otpData.get("otp").getAsLong() != Long.parseLong(str(pending, "otp"))) {
            return text(400, "Invalid OTP");
        }
        JsonObject signup = pending.getAsJsonObject("signup");
        String mobile = str(signup, "mobileNo");
        JsonObject user = null;
        for (Map.Entry<String, JsonElement> e : state.getAsJsonObject("users").entrySet()) {
            if (mobile.equals(str(e.getValue(), "mobileno"))) {
                user = e.getValue().getAsJsonObject();
            }
        }
        String now = format(new Date(System.currentTimeMillis()), ISO);
        if (user == null) {
            user = new JsonObject();
            String id = "usr" + Integer.toHexString(0x10000000 | random.nextInt(0x0fffffff));
            user.addProperty("id", id);
            String letters = str(signup, "firstName").replaceAll("[^A-Za-z]", "").toUpperCase(Locale.US);
            user.addProperty("displayName", letters.substring(0, Math.min(5, letters.length())) + (1000 + random.nextInt(9000)));
            user.addProperty("addedOn", now);
            user.add("profile_image", JsonNull.INSTANCE);
            user.addProperty("lang", "en");
            state.getAsJsonObject("users").add(id, user);
        }
        user.add("firstName", signup.get("firstName"));
        user.add("email", signup.get("email"));
        user.addProperty("mobileno", mobile);
        user.add("deviceid", signup.get("deviceid"));
        user.add("gaid", signup.get("gaid"));
        user.add("appVersion", signup.get("version"));
        user.addProperty("status", "ACTIVE");
        user.addProperty("active", true);
        user.addProperty("lastUpdateOn", now);
        state.getAsJsonObject("pendingSignups").remove(mobile);
        return json(user);
    }

    /** Multipart: part "userId" (text) and part "file" (the picture). Answers the user. */
    private Reply upload(String contentType, byte[] raw) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        String userId = null, fileName = null;
        byte[] file = null;
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (name.group(1).equals("userId")) {
                userId = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            } else if (name.group(1).equals("file")) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
                fileName = filename.find() ? filename.group(1) : "upload.jpg";
            }
        }
        record("update", "userId=" + userId + "&file=" + fileName + "&bytes=" + (file == null ? 0 : file.length));
        if (!knownUser(userId)) {
            return text(400, "User not found");
        }
        if (file == null || file.length == 0) {
            return text(400, "No image");
        }
        String name = "profile/" + userId + "-" + (uploads.size() + 1) + ".jpg";
        uploads.put(name, file);
        JsonObject user = state.getAsJsonObject("users").getAsJsonObject(userId);
        user.addProperty("profile_image", baseUrl + "/media/" + name);
        return json(user);
    }

    /** Body: UserKey {"fcmid", "version", "id", "lang"}. */
    private Reply updateUserDetail(JsonObject userKey) {
        String id = str(userKey, "id");
        if (!knownUser(id)) {
            return text(400, "User not found");
        }
        JsonObject user = state.getAsJsonObject("users").getAsJsonObject(id);
        user.add("fcmid", userKey.get("fcmid"));
        user.add("appVersion", userKey.get("version"));
        user.add("lang", userKey.get("lang"));
        return text(200, "User updated");
    }

    // ---------------------------------------------------------------- wallet and coins

    /** The user's wallet, first made from wallet.json: "wallet" (balance, transactions, redeemed). */
    private JsonObject wallet(String userId) {
        JsonObject wallets = state.getAsJsonObject("wallets");
        if (!wallets.has(userId)) {
            wallets.add(userId, walletDefaults.getAsJsonObject("wallet").deepCopy());
        }
        return wallets.getAsJsonObject(userId);
    }

    private JsonObject walletView(String userId) {
        JsonObject view = wallet(userId).deepCopy();
        view.remove("transactions");
        view.remove("redeemed");
        return view;
    }

    /**
     * Refusals as the app handles them (400 + text): an amount over the balance, and "10K" when
     * the redeemed total would pass wallet.json's "redeemLimit" (the app opens DialogTaxUp).
     */
    private Reply redeem(String userId, String amountText) {
        double amount;
        try {
            amount = Double.parseDouble(amountText);
        } catch (RuntimeException e) {
            return text(400, "Invalid amount");
        }
        JsonObject wallet = wallet(userId);
        double balance = wallet.get("currentBalance").getAsDouble();
        double redeemed = wallet.get("redeemed").getAsDouble();
        if (amount <= 0) {
            return text(400, "Invalid amount");
        }
        if (amount > balance) {
            return text(400, "Insufficient balance");
        }
        if (redeemed + amount > walletDefaults.get("redeemLimit").getAsDouble()) {
            return text(400, "10K");
        }
        wallet.addProperty("currentBalance", balance - amount);
        wallet.addProperty("redeemed", redeemed + amount);
        JsonObject transaction = new JsonObject();
        transaction.addProperty("amount", amount);
        transaction.addProperty("date", format(new Date(System.currentTimeMillis()), ISO));
        String mobile = str(state.getAsJsonObject("users").get(userId), "mobileno");
        transaction.addProperty("activityDetails", "Transferred to Paytm - " + mobile);
        wallet.getAsJsonArray("transactions").add(transaction);
        return text(200, "Transfer request submitted");
    }

    /** Adds to the user's coins (first wallet.json's "coins") and gives the new count. */
    private long addCoins(String userId, long coins) {
        JsonObject all = state.getAsJsonObject("coins");
        long now = (all.has(userId) ? all.get(userId).getAsLong() : walletDefaults.get("coins").getAsLong()) + coins;
        all.addProperty(userId, Math.max(0, now));
        return Math.max(0, now);
    }

    // ---------------------------------------------------------------- live quiz

    /** Quizzes as the app lists them (Quiz): no questions, no winners, noOfQuestions counted. */
    private JsonArray publicQuizzes() {
        JsonArray out = new JsonArray();
        for (JsonElement e : quizzes) {
            out.add(publicQuiz(e.getAsJsonObject()));
        }
        return out;
    }

    private JsonObject publicQuiz(JsonObject quiz) {
        JsonObject copy = quiz.deepCopy();
        copy.remove("questions");
        copy.remove("winners");
        copy.addProperty("noOfQuestions", quiz.getAsJsonArray("questions").size());
        return copy;
    }

    /**
     * Form data "<lang>,<quizId>": the quiz as QuizData JSON (start time in epoch milliseconds,
     * host video length in seconds, questions with answers), AES-encrypted with the quiz id in
     * decimal as the key; the app stores the cipher text as sent.
     */
    private Reply quizPayload(String data) throws Exception {
        String id = data == null ? "" : data.substring(data.indexOf(',') + 1).trim();
        JsonObject quiz = findQuiz(id);
        if (quiz == null) {
            return text(404, "Quiz not found");
        }
        JsonObject payload = new JsonObject();
        payload.add("id", quiz.get("id"));
        payload.add("name", quiz.get("name"));
        payload.addProperty("startTime", millis(quiz, "startTime"));
        payload.addProperty("videoLengthOne", videoSeconds(quiz));
        payload.add("videoUrlOne", quiz.get("videoUrlOne"));
        payload.add("prizeMoney", quiz.get("prizeMoney"));
        payload.add("quizTheme", quiz.get("quizTheme"));
        payload.addProperty("noOfQuestions", quiz.getAsJsonArray("questions").size());
        payload.add("questions", quiz.get("questions"));
        return text(200, AESCrypto.encryptPlainText(payload.toString(), quiz.get("id").getAsString()));
    }

    /** Quizzes whose whole run (the app's calling sequence) is over, with their winner count. */
    private JsonArray quizResults() {
        JsonArray out = new JsonArray();
        for (JsonElement e : quizzes) {
            JsonObject quiz = e.getAsJsonObject();
            long end = millis(quiz, "startTime") + QUIZ_FIXED_MS + videoSeconds(quiz) * 1000L
                    + quiz.getAsJsonArray("questions").size() * QUIZ_PER_QUESTION_MS;
            if (end < System.currentTimeMillis() && !bool(quiz, "deleted")) {
                JsonObject result = publicQuiz(quiz);
                result.addProperty("winnersCount", winnerList(quiz).size());
                out.add(result);
            }
        }
        return out;
    }

    /** The data's "winners" plus every player whose final submission kept them in the money game. */
    private List<JsonObject> winnerList(JsonObject quiz) {
        List<JsonObject> winners = new ArrayList<>();
        if (quiz.has("winners")) {
            for (JsonElement w : quiz.getAsJsonArray("winners")) {
                winners.add(w.getAsJsonObject().getAsJsonObject("user"));
            }
        }
        JsonObject finals = state.getAsJsonObject("quizFinals").getAsJsonObject(quiz.get("id").getAsString());
        if (finals != null) {
            for (Map.Entry<String, JsonElement> e : finals.entrySet()) {
                JsonObject f = e.getValue().getAsJsonObject();
                if (bool(f, "inMoneyGame")) {
                    JsonObject user = new JsonObject();
                    user.addProperty("id", e.getKey());
                    user.add("firstName", f.get("first_name"));
                    user.add("profileImage", f.get("profile_image"));
                    winners.add(user);
                }
            }
        }
        return winners;
    }

    /** WinnerData: the prize money shared equally among the winners. */
    private Reply winners(JsonObject quiz) {
        List<JsonObject> users = winnerList(quiz);
        double prize = quiz.get("prizeMoney").getAsDouble();
        JsonArray winners = new JsonArray();
        for (JsonObject user : users) {
            JsonObject w = new JsonObject();
            w.addProperty("money", String.format(Locale.US, "%.2f", prize / users.size()));
            w.add("user", user);
            winners.add(w);
        }
        JsonObject data = new JsonObject();
        data.addProperty("prizeMoney", prize);
        data.addProperty("users", users.size());
        data.add("winners", winners);
        return json(data);
    }

    /** FinalQuizData: kept per quiz and user; the user's coins become its finalCoinCount. */
    private Reply finalSubmit(JsonObject data) {
        String userId = str(data, "userId");
        if (!knownUser(userId)) {
            return text(400, "User not found");
        }
        child(state.getAsJsonObject("quizFinals"), data.get("quizId").getAsString()).add(userId, data);
        state.getAsJsonObject("coins").add(userId, data.get("finalCoinCount"));
        return text(200, "Submitted");
    }

    /** SingleQuizData: kept per quiz and user, in the order answered. */
    private Reply quizAnswer(JsonObject data) {
        JsonObject perQuiz = child(state.getAsJsonObject("quizAnswers"), data.get("quizId").getAsString());
        String userId = str(data, "userId");
        if (!perQuiz.has(userId)) {
            perQuiz.add(userId, new JsonArray());
        }
        perQuiz.getAsJsonArray(userId).add(data);
        return text(200, "Answer saved");
    }

    private Reply joinQuiz(JsonObject join, boolean joined) {
        JsonObject joins = state.getAsJsonObject("quizJoins");
        String quizId = join.get("quizId").getAsString();
        JsonArray users = joins.has(quizId) ? joins.getAsJsonArray(quizId) : new JsonArray();
        JsonPrimitive user = new JsonPrimitive(str(join, "userId"));
        users.remove(user);
        if (joined) {
            users.add(user);
        }
        joins.add(quizId, users);
        return text(200, joined ? "Joined" : "Un-joined");
    }

    /** LifeDeduct {"userId", "quizId", "isLifeUsed"}: a life costs 5 coins. */
    private Reply lifeUsed(JsonObject body) {
        String userId = str(body, "userId");
        if (!knownUser(userId)) {
            return text(400, "User not found");
        }
        if (addCoins(userId, 0) < LIFE_COINS) {
            return text(400, "Not enough coins");
        }
        addCoins(userId, -LIFE_COINS);
        return text(200, "Life used");
    }

    // ---------------------------------------------------------------- helpers

    private interface Handler {
        Reply on(JsonObject found) throws Exception;
    }

    private interface UserHandler {
        Reply on(String userId) throws Exception;
    }

    private Reply withMatch(String id, Handler handler) throws Exception {
        for (JsonElement m : matches) {
            if (m.getAsJsonObject().get("id").getAsString().equals(id)) {
                return handler.on(m.getAsJsonObject());
            }
        }
        return text(404, "Match not found");
    }

    private Reply withQuiz(String id, Handler handler) throws Exception {
        JsonObject quiz = findQuiz(id);
        return quiz == null ? text(404, "Quiz not found") : handler.on(quiz);
    }

    private Reply withUser(String userId, UserHandler handler) throws Exception {
        return knownUser(userId) ? handler.on(userId) : text(400, "User not found");
    }

    private boolean knownUser(String userId) {
        return userId != null && state.getAsJsonObject("users").has(userId);
    }

    private JsonObject findQuiz(String id) {
        for (JsonElement q : quizzes) {
            if (q.getAsJsonObject().get("id").getAsString().equals(id)) {
                return q.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject findQuestion(JsonObject match, long id) {
        for (JsonObject set : sets(match)) {
            for (JsonElement q : set.getAsJsonArray("questions")) {
                if (q.getAsJsonObject().get("id").getAsLong() == id) {
                    return q.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static List<JsonObject> sets(JsonObject match) {
        List<JsonObject> list = new ArrayList<>();
        if (match.has("questionSets")) {
            for (JsonElement s : match.getAsJsonArray("questionSets")) {
                list.add(s.getAsJsonObject());
            }
        }
        return list;
    }

    private static long videoSeconds(JsonObject quiz) {
        String length = str(quiz, "videoLength");
        return length == null || length.isEmpty() ? 0 : Long.parseLong(length.trim());
    }

    private static JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key)) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }

    private void record(String endpoint, String body) {
        if (body != null) {
            posts.computeIfAbsent(trimSlashes(endpoint), k -> new ArrayList<>()).add(body);
        }
    }

    private static String trimSlashes(String path) {
        return path.replaceAll("^/+|/+$", "");
    }

    private static JsonObject parse(String json) {
        return new JsonParser().parse(json).getAsJsonObject();
    }

    private static String str(JsonElement object, String key) {
        JsonElement e = object == null ? null : object.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean bool(JsonObject object, String key) {
        JsonElement e = object.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /** An ISO-8601 UTC time field in epoch milliseconds; absent: the far future. */
    private static long millis(JsonObject object, String key) {
        String value = str(object, key);
        if (value == null) {
            return Long.MAX_VALUE;
        }
        SimpleDateFormat format = new SimpleDateFormat(ISO, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(value).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("not an ISO-8601 time in the data: " + key + "=" + value);
        }
    }

    private static String format(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Reads a data file. Strings "now", "now+90" or "now-1.5" (minutes from the server's start)
     * become ISO-8601 UTC times, and "{base}" in a string becomes this server's base URL.
     */
    private JsonObject load(String name) throws IOException {
        String text = new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8);
        return resolve(new JsonParser().parse(text)).getAsJsonObject();
    }

    private JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(resolve(entry.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolve(array.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher now = NOW.matcher(e.getAsString().trim());
            if (now.matches()) {
                double minutes = now.group(2) == null ? 0 : Double.parseDouble(now.group(2)) * ("-".equals(now.group(1)) ? -1 : 1);
                return new JsonPrimitive(format(new Date(startedAt + Math.round(minutes * 60000)), ISO));
            }
            return new JsonPrimitive(e.getAsString().replace("{base}", baseUrl));
        }
        return e;
    }

    private static Map<String, String> readKeys(Path stringsXml) {
        Map<String, String> keys = new HashMap<>();
        try {
            NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(stringsXml.toFile()).getElementsByTagName("string");
            for (int i = 0; i < strings.getLength(); i++) {
                Element string = (Element) strings.item(i);
                keys.put(string.getAttribute("name"), string.getTextContent());
            }
        } catch (Exception e) {
            log("cannot read the AES keys from " + stringsXml.toAbsolutePath() + ": " + e);
        }
        return keys;
    }

    private static void log(String line) {
        System.out.println("backend: " + line);
    }
}
