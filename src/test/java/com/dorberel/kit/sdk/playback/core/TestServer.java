/*
 * A loopback HTTP server for tests. serve sets a status and body per path; every request is
 * counted in hits, waits delayMs, and gets the set answer, or 404 with no body. await drives
 * Robolectric's main looper while polling a condition, for code whose callbacks land on the main
 * thread, and png makes a small image to serve.
 */
package com.dorberel.kit.sdk.playback.core;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Local HTTP server for tests: each path answers a set status and body (else 404), after delayMs. */
public final class TestServer implements AutoCloseable {
  /**
   * Concurrent maps, since serve runs on the test thread while the handler reads them on the
   * server's thread.
   */
  private final Map<String, Integer> codes = new ConcurrentHashMap<>();
  private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
  public final AtomicInteger hits = new AtomicInteger();
  public volatile long delayMs;
  private final HttpServer server;

  public TestServer() throws Exception {
    // Port 0 lets the system pick a free port, which url reads back.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      hits.incrementAndGet();
      String path = exchange.getRequestURI().getPath();
      byte[] body = bodies.getOrDefault(path, new byte[0]);
      boolean head = "HEAD".equals(exchange.getRequestMethod());
      try {
        Thread.sleep(delayMs);
      } catch (InterruptedException ignored) {
      }
      // HEAD passes -1 so no body is sent; an empty body passes 0, which HttpServer takes as a
      // body of unknown length ended by close.
      exchange.sendResponseHeaders(codes.getOrDefault(path, 404), head ? -1 : body.length);
      exchange.getResponseBody().write(head ? new byte[0] : body);
      exchange.close();
    });
    server.start();
  }

  public String url(String path) {
    return "http://127.0.0.1:" + server.getAddress().getPort() + path;
  }

  public void serve(String path, int code, byte[] body) {
    codes.put(path, code);
    bodies.put(path, body);
  }

  /** Runs the main looper, 10 ms of clock at a time, until the condition holds; fails after 10 s. */
  public static void await(BooleanSupplier condition) throws InterruptedException {
    long deadline = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > deadline) {
        throw new AssertionError("timed out");
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      // The real sleep gives server and loader threads time to run between looper steps.
      Thread.sleep(10);
    }
  }

  /** A real 4x3 PNG of one colour. */
  public static byte[] png(int color) {
    Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(color);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    return out.toByteArray();
  }

  @Override
  public void close() {
    server.stop(0);
  }
}
