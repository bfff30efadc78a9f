/*
 * Adds cache interceptors to an OkHttp client builder. Callers set a max age, an offline check, or
 * both, and then call build, which places them as request and response transforms around one
 * interceptor. With a max age, every network response has its cache headers replaced so that the
 * HTTP cache keeps it that long. With an offline check, requests made while offline are forced to
 * the cache. When neither is set, build returns the builder unchanged.
 */
package com.game.puzzle.escape.island.story.network.interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CacheControlBuilder {
  public static CacheControlBuilder create(OkHttpClient.Builder clientBuilder) {
    return new CacheControlBuilder(clientBuilder);
  }

  private OkHttpClient.Builder clientBuilder;
  private OfflineCheck offlineCheck;
  private MaxAgeProvider maxAge;
  private TimeUnit timeUnit;
  /**
   * Raw duration, read only when timeUnit is set.
   */
  private long maxAgeValue;

  private CacheControlBuilder(OkHttpClient.Builder clientBuilder) {
    this.clientBuilder = clientBuilder;
  }

  public CacheControlBuilder setMaxAge(long periodAsLong, TimeUnit timePeriodTimeUnit) {
    // Clears any provider so that the duration given here is the one build uses.
    this.maxAge = null;
    this.maxAgeValue = periodAsLong;
    this.timeUnit = timePeriodTimeUnit;
    return this;
  }

  public CacheControlBuilder setOfflineCheck(OfflineCheck offlineCheck) {
    this.offlineCheck = offlineCheck;
    return this;
  }

  public OkHttpClient.Builder build() {
    if (offlineCheck != null || timeUnit != null || maxAge != null) {
      // Turns the duration into a provider; for example, 2 and MINUTES give max-age=120 on
      // responses.
      if (timeUnit != null)
        maxAge = new DurationMaxAge(maxAgeValue, timeUnit);

      NoopResponseTransform responseTransform = maxAge != null ? new CacheResponseTransform(maxAge) : new NoopResponseTransform();
      NoopRequestTransform requestTransform = offlineCheck != null ? new CacheBypassRequest(offlineCheck) : new NoopRequestTransform();

      Interceptor interceptor = buildInterceptor(requestTransform, responseTransform);
      // The network interceptor rewrites responses before they are cached. With an offline check,
      // the same interceptor is also added as an application interceptor, because a request
      // answered from the cache never reaches the network layer.
      clientBuilder.addNetworkInterceptor(interceptor);
      if (offlineCheck != null) clientBuilder.addInterceptor(interceptor);
    }
    return clientBuilder;
  }

  private static Interceptor buildInterceptor(final NoopRequestTransform requestTransform,
                                              final NoopResponseTransform responseTransform) {
    return new Interceptor() {

      @Override
      public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        request = requestTransform.transform(request);

        Response response = chain.proceed(request);
        response = responseTransform.transform(response);
        return response;
      }
    };
  }

  private static class NoopRequestTransform {
    public Request transform(Request request) {
      return request;
    }
  }

  private static class NoopResponseTransform {
    public Response transform(Response response) {
      return response;
    }
  }

  private static class CacheResponseTransform extends NoopResponseTransform {
    private MaxAgeProvider maxAge;

    private CacheResponseTransform(MaxAgeProvider maxAge) {
      this.maxAge = maxAge;
    }

    @Override
    public Response transform(Response response) {
      return response.newBuilder()
              .removeHeader("Pragma")
              .removeHeader("Cache-Control")
              .header("Cache-Control", "max-age=" + maxAge.seconds())
              .build();
    }
  }

  private static class CacheBypassRequest extends NoopRequestTransform {
    private OfflineCheck offlineCheck;

    private CacheBypassRequest(OfflineCheck offlineCheck) {
      this.offlineCheck = offlineCheck;
    }

    @Override
    public Request transform(Request request) {
      Request.Builder builder = request.newBuilder();
      // Online requests are only rebuilt. Offline ones get FORCE_CACHE, so OkHttp answers from the
      // cache, or with a 504 when nothing is cached.
      if (!offlineCheck.isOnline())
        builder.cacheControl(CacheControl.FORCE_CACHE);
      return builder.build();
    }
  }

  private static class DurationMaxAge implements MaxAgeProvider {
    private TimeUnit unit;
    private long duration;

    private DurationMaxAge(long duration, TimeUnit unit) {
      this.unit = unit;
      this.duration = duration;
    }

    @Override
    public long seconds() {
      // For example, 1 DAYS gives 86400. TimeUnit.toSeconds truncates, so 500 milliseconds gives
      // 0.
      return unit.toSeconds(duration);
    }
  }

  public interface MaxAgeProvider {
    long seconds();
  }

  public interface OfflineCheck {
    boolean isOnline();
  }
}
