// Stand-in for the game's server: okhttp's MockWebServer on the server_url setting's address,
// answering each path from stubs/server/<path>.json (404 where there is none) unless told otherwise.
package launcher;

import android.content.Context;

import com.fw.basemodules.ServerConfig;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class GameServer extends Dispatcher {
    private static final File DOCUMENTS = new File("stubs/server");

    private final MockWebServer server = new MockWebServer();
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final boolean print;

    private GameServer(boolean print) {
        this.print = print;
    }

    public static GameServer start(Context context, boolean print) throws IOException {
        HttpUrl url = HttpUrl.get(ServerConfig.get(context).getServerUrl());
        GameServer gameServer = new GameServer(print);
        gameServer.server.setDispatcher(gameServer);
        gameServer.server.start(InetAddress.getByName(url.host()), url.port());
        return gameServer;
    }

    /**
     * Answers path (no leading slash) with this status and body from now on.
     */
    public void answer(String path, int code, String body) {
        answers.put(path, new MockResponse().setResponseCode(code).setBody(body));
    }

    /**
     * The requests made to path so far.
     */
    public List<RecordedRequest> requestsTo(String path) {
        List<RecordedRequest> found = new CopyOnWriteArrayList<>();
        for (RecordedRequest request : requests) {
            if (path(request).equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    private static String path(RecordedRequest request) {
        return request.getRequestUrl().encodedPath().substring(1);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        if (print) {
            System.out.println("server: " + request.getMethod() + " " + request.getPath() + " "
                    + request.getBody().clone().readString(StandardCharsets.UTF_8));
        }
        String path = path(request);
        MockResponse answer = answers.get(path);
        if (answer != null) {
            return answer;
        }
        File document = new File(DOCUMENTS, path + ".json");
        try {
            if (document.isFile()) {
                return new MockResponse().setBody(new String(Files.readAllBytes(document.toPath()), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new MockResponse().setResponseCode(404);
    }
}
