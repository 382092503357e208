package com.ixvalio.live.network;

import com.ixvalio.live.BuildConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit clients. Plain-text answers (Call&lt;String&gt;) go through the scalars
 * converter, everything else through Gson, whose dates are UTC ISO-8601 strings or epoch
 * milliseconds.
 */
public class ApiClient {

    /**
     * Scheme, host and port that replace those of every base URL; the base URL keeps its path.
     */
    public static String host = BuildConfig.API_HOST;

    /**
     * Connect, read and write timeout when the caller gives none, in milliseconds.
     */
    private static final long DEFAULT_TIMEOUT = 30000;

    private static final String[] DATE_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm'Z'"};

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateAdapter().nullSafe())
            .create();

    public static Retrofit get(String baseUrl) {
        return get(baseUrl, DEFAULT_TIMEOUT);
    }

    /**
     * @param timeout connect, read and write timeout in milliseconds
     */
    public static Retrofit get(String baseUrl, long timeout) {
        HttpUrl target = HttpUrl.get(host);
        HttpUrl url = HttpUrl.get(baseUrl).newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build();
        OkHttpClient client = CLIENT.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .build();
    }

    /**
     * Reads a number as epoch milliseconds and a string in one of DATE_PATTERNS (UTC); writes
     * the first pattern.
     */
    private static class DateAdapter extends TypeAdapter<Date> {

        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            out.value(format(DATE_PATTERNS[0]).format(value));
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NUMBER) {
                return new Date(in.nextLong());
            }
            String text = in.nextString();
            for (String pattern : DATE_PATTERNS) {
                ParsePosition position = new ParsePosition(0);
                Date date = format(pattern).parse(text, position);
                if (date != null && position.getIndex() == text.length()) {
                    return date;
                }
            }
            throw new JsonSyntaxException("Unparseable date: " + text);
        }

        private static SimpleDateFormat format(String pattern) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            return format;
        }
    }
}
