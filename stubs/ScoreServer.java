/*
 * Stand-in for Area 52's online score server, which is not part of this project: a small
 * HTTP server on this machine that keeps the names and scores sent to it in memory and
 * answers the best five, in the form that MenuScreen.parseHighScores reads.
 *
 *   java stubs/ScoreServer.java [port]      (port 8052 by default, the MIDlet's setting; 0 takes a free one)
 *
 *   GET /scores                    name~~score~~name~~score~~... best first, or null~~null when empty
 *   GET /scores?name=N&score=S     keeps N with S, then answers the same
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ScoreServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8052;
        List<Object[]> scores = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/scores", exchange -> {
            StringBuilder reply = new StringBuilder();
            synchronized (scores) {
                String query = exchange.getRequestURI().getQuery();
                if (query != null) {
                    String name = null;
                    int score = 0;
                    for (String pair : query.split("&")) {
                        String[] kv = pair.split("=", 2);
                        if (kv[0].equals("name")) {
                            name = kv[1];
                        } else if (kv[0].equals("score")) {
                            score = Integer.parseInt(kv[1]);
                        }
                    }
                    scores.add(new Object[] {name, score});
                    scores.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
                }
                for (int i = 0; i < Math.min(5, scores.size()); i++) {
                    reply.append(scores.get(i)[0]).append("~~").append(scores.get(i)[1]).append("~~");
                }
            }
            byte[] body = (reply.length() == 0 ? "null~~null" : reply.toString()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("Score server listening on port " + server.getAddress().getPort());
    }
}
