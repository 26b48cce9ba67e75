/*
 * Keeps one ForumAccount per module id, plus a single session name and secret that every module
 * shares. Every server call goes through call, which appends a path to the account's serverUrl,
 * posts a form if one is given, and parses the whole body as a JSON object whatever the status.
 * loadForum and loadAccount write into the account and stay silent on refusal. getStatistics
 * returns the result with the server's message, and clearSession logs failures and swallows them.
 * A module must be added with addAccount before any call on it.
 */
package com.wellaren.manager;

import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.model.forum.Forum;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.model.forum.ForumUser;
import com.wellaren.util.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;

/**
 * Holds the forum modules' accounts and the session's name and secret, and speaks to each module's forum server over
 * HTTP with JSON.
 */
public class ForumSessionStore {
    /**
     * hasSession tests only the name, so a stored name with a null secret still counts as a
     * session.
     */
    public String sessionName;
    public String sessionSecret;
    /**
     * Keyed by module id; a second addAccount with the same id replaces the account and drops its
     * loaded forum and user.
     */
    private final Map<Long, ForumAccount> accounts = new HashMap<Long, ForumAccount>();

    /** A server's answer: whether it succeeded, its message, and its data. */
    public static class ServiceResult<T> {
        /**
         * call sets this from an HTTP status below 400; getStatistics leaves data null when it is
         * false.
         */
        public boolean success;
        public String message;
        public T data;
    }

    /** Adds the account of a forum module whose server answers at serverUrl. */
    public void addAccount(long moduleId, String serverUrl) {
        accounts.put(moduleId, new ForumAccount(moduleId, serverUrl));
    }

    public ForumAccount getAccount(long moduleId) {
        return accounts.get(moduleId);
    }

    public boolean hasSession() {
        return sessionName != null;
    }

    public void saveSession(String name, String secret) {
        sessionName = name;
        sessionSecret = secret;
    }

    /** Loads the forum's info into the account; it stays missing when the server refuses. */
    public void loadForum(long moduleId) throws IOException, JSONException {
        // A null form makes call send a plain GET to serverUrl plus "forum".
        ServiceResult<JSONObject> reply = call(moduleId, "forum", null);
        if (reply.success) {
            Forum forum = new Forum();
            // optString with a null fallback keeps an absent key null; the values are stored as
            // the server's strings, for example "0".
            forum.peopleAccess = reply.data.optString("peopleAccess", null);
            forum.signUpAllowed = reply.data.optString("signUpAllowed", null);
            // On refusal, any forum loaded earlier is kept, not cleared.
            getAccount(moduleId).forum = forum;
        }
    }

    /** Opens a session with the stored name and secret and loads its user; none when the server refuses. */
    public void loadAccount(long moduleId) throws IOException, JSONException {
        // Posts the name and secret as a URL-encoded form to serverUrl plus "session"; if no
        // session is stored, both fields are sent empty.
        ServiceResult<JSONObject> reply = call(moduleId, "session", credentials());
        if (reply.success) {
            ForumUser user = new ForumUser();
            // userId and userName are required: getLong and getString throw JSONException when
            // either is absent, and the account's user is then left as it was.
            user.userId = reply.data.getLong("userId");
            user.userName = reply.data.getString("userName");
            user.avatarUrl = reply.data.optString("avatarUrl", null);
            // These four flags default to false when the server leaves them out.
            user.moderator = reply.data.optBoolean("moderator");
            user.disabled = reply.data.optBoolean("disabled");
            user.canMessage = reply.data.optBoolean("canMessage");
            user.canConversation = reply.data.optBoolean("canConversation");
            getAccount(moduleId).user = user;
        }
    }

    /** Ends the session on the server; says whether one was open there. */
    public boolean clearSession(long moduleId) {
        try {
            // Only the body's "ended" flag decides the answer, whatever the status; a body without
            // it gives false. The local sessionName and sessionSecret are left unchanged here.
            return call(moduleId, "session/end", credentials()).data.optBoolean("ended");
        } catch (IOException | JSONException e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    public ServiceResult<ForumStatistics> getStatistics(long moduleId) throws IOException, JSONException {
        ServiceResult<JSONObject> reply = call(moduleId, "statistics", null);
        ServiceResult<ForumStatistics> result = new ServiceResult<ForumStatistics>();
        result.success = reply.success;
        result.message = reply.message;
        // On refusal, only success and message carry the answer.
        if (reply.success) {
            result.data = new ForumStatistics();
            result.data.totalThreads = figure(reply.data, "totalThreads");
            result.data.totalPosts = figure(reply.data, "totalPosts");
            result.data.totalMembers = figure(reply.data, "totalMembers");
            result.data.activeMembers = figure(reply.data, "activeMembers");
            result.data.totalOnline = figure(reply.data, "totalOnline");
            result.data.guestOnline = figure(reply.data, "guestOnline");
        }
        return result;
    }

    private static Long figure(JSONObject json, String key) throws JSONException {
        // Checking has first keeps an absent figure null; a present value that cannot be read as a
        // long throws JSONException and fails the whole getStatistics.
        return json.has(key) ? json.getLong(key) : null;
    }

    private String credentials() throws IOException {
        // Objects.toString turns a null name or secret into an empty string, so the form always
        // has both fields, for example name=alice&secret=wonder. This overload of
        // URLEncoder.encode declares UnsupportedEncodingException, an IOException, which is why
        // this method declares IOException.
        return "name=" + URLEncoder.encode(Objects.toString(sessionName, ""), "UTF-8")
                + "&secret=" + URLEncoder.encode(Objects.toString(sessionSecret, ""), "UTF-8");
    }

    /** Calls a path of the module's server, posting the form when there is one; an error status is no success. */
    private ServiceResult<JSONObject> call(long moduleId, String path, String form) throws IOException, JSONException {
        // The URL is built by plain concatenation, so serverUrl must end with a slash before a
        // path such as "statistics" is added. The module must have been added with addAccount.
        HttpURLConnection connection = (HttpURLConnection) new URL(getAccount(moduleId).serverUrl + path).openConnection();
        if (form != null) {
            // setDoOutput makes HttpURLConnection send a POST; the stream is closed before the
            // response is read.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        ServiceResult<JSONObject> reply = new ServiceResult<JSONObject>();
        // getResponseCode sends the request if it has not been sent. A status of 400 or more is
        // read from the error stream, because getInputStream throws for such a status.
        reply.success = connection.getResponseCode() < 400;
        try (InputStream in = reply.success ? connection.getInputStream() : connection.getErrorStream()) {
            // The \A delimiter makes next return the whole stream as one token. An empty body
            // makes next throw NoSuchElementException, and a body that is not a JSON object makes
            // JSONObject throw JSONException.
            reply.data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        // The message is taken from success bodies and error bodies alike.
        reply.message = reply.data.optString("message", null);
        return reply;
    }
}
