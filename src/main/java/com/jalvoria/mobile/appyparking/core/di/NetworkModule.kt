/*
 * Declares the app's Koin network module, which builds every Retrofit API client from shared
 * OkHttp pieces: a Gson converter, an RxJava3 call adapter and a set of interceptors. JalvoRiaApi
 * and JalvoRiaUserApi are created inside a user-session scope, so their auth interceptors are tied
 * to the scope's user id. The authentication, Mapbox and reference clients are process-wide
 * singletons and need no session. Each client gets its own OkHttpClient whose interceptor list and
 * timeouts are chosen per API. Base URLs come from system properties, with hard-coded defaults
 * when a property is unset.
 */
package com.jalvoria.mobile.appyparking.core.di

import android.content.Context
import com.jalvoria.mobile.appyparking.IS_INHOUSE_BUILD
import com.jalvoria.mobile.appyparking.core.session.getUserId
import com.jalvoria.mobile.appyparking.core.util.ChuckWrapper
import com.jalvoria.mobile.appyparking.core.util.NetworkStatusHelper
import com.jalvoria.mobile.appyparking.core.util.serialisation.GsonUtils
import com.jalvoria.mobile.appyparking.network.AnonymousUserAuthInterceptor
import com.jalvoria.mobile.appyparking.network.AnonymousUserEnvironmentAuthInterceptor
import com.jalvoria.mobile.appyparking.network.JalvoRiaApi
import com.jalvoria.mobile.appyparking.network.JalvoRiaAuthenticationApi
import com.jalvoria.mobile.appyparking.network.JalvoRiaUserApi
import com.jalvoria.mobile.appyparking.network.AuthInterceptor
import com.jalvoria.mobile.appyparking.network.IndexEnvironmentInterceptor
import com.jalvoria.mobile.appyparking.network.MapboxGeocodingApi
import com.jalvoria.mobile.appyparking.network.MapboxSearchBoxApi
import com.jalvoria.mobile.appyparking.network.NetworkConnectionInterceptor
import com.jalvoria.mobile.appyparking.network.NetworkEventListener
import com.jalvoria.mobile.appyparking.network.PostEmptyBodyInterceptor
import com.jalvoria.mobile.appyparking.network.ReAuthInterceptor
import com.jalvoria.mobile.appyparking.network.ReferenceApi
import com.jalvoria.mobile.appyparking.network.TimeOutCallFactory
import com.jalvoria.mobile.appyparking.network.UserAgentInterceptor
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * These connect, read and write limits are applied to every client in this module, while the call
 * timeout is applied only to the JalvoRiaUserApi client.
 */
const val CONNECT_TIMEOUT_SECONDS = 30L
const val READ_TIMEOUT_SECONDS = 30L
const val WRITE_TIMEOUT_SECONDS = 30L
const val DEFAULT_CALL_TIMEOUT_SECONDS = 30L
const val START_SESSION_CALL_TIMEOUT_SECONDS = 15L

/**
 * Koin creates each single or scoped instance lazily on its first get, so no client is built until
 * something injects it.
 */
val networkModule =
  module {
    single { GsonUtils.buildGson() }

    single<Converter.Factory> { GsonConverterFactory.create(get()) }

    single<CallAdapter.Factory> { RxJava3CallAdapterFactory.create() }

    // With level NONE the interceptor logs nothing; because every client shares this one instance,
    // changing the level here changes logging for all of them at once.
    single<HttpLoggingInterceptor> {
      HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.NONE
      }
    }

    single<UserAgentInterceptor> {
      UserAgentInterceptor()
    }

    single<IndexEnvironmentInterceptor> { IndexEnvironmentInterceptor(get()) }

    // The wrapper's interceptor is nullable, which is why every client adds it through ?.let and
    // simply skips it when it is null.
    single<ChuckWrapper> { ChuckWrapper(get<Context>()) }

    single<AnonymousUserEnvironmentAuthInterceptor> { AnonymousUserEnvironmentAuthInterceptor(get()) }

    single<AnonymousUserAuthInterceptor> { AnonymousUserAuthInterceptor() }

    single<PostEmptyBodyInterceptor> { PostEmptyBodyInterceptor() }

    single<NetworkConnectionInterceptor> { NetworkConnectionInterceptor(get(), get(), androidContext()) }

    single { NetworkEventListener(get(), get()) }

    single { NetworkStatusHelper() }

    // Instances declared here live as long as one scope instance; id is that scope's id, and
    // getUserId(id) turns it into the user id handed to the auth interceptors. Both interceptors
    // are shared by the two API clients created in the same scope, so closing the scope discards
    // all four together.
    scope(named("scope_id_user_session")) {
      scoped {
        AuthInterceptor(getUserId(id), get())
      }
      scoped {
        ReAuthInterceptor(getUserId(id), get())
      }

      // OkHttp runs application interceptors in the order they are added, so the auth interceptor
      // chosen first sees each request before the environment, inspector, connection, user-agent
      // and logging interceptors do.
      scoped<JalvoRiaApi> {
        val okhttpClient =
          OkHttpClient
            .Builder()
            .apply {
              // The interceptors depend on the user id. For the "anonymous_user" id, an in-house
              // build adds the environment-aware anonymous interceptor and any other build adds
              // the plain one. Every other user id gets AuthInterceptor followed by
              // ReAuthInterceptor.
              if (getUserId(id) == "anonymous_user") {
                if (IS_INHOUSE_BUILD) {
                  addInterceptor(get<AnonymousUserEnvironmentAuthInterceptor>())
                } else {
                  addInterceptor(get<AnonymousUserAuthInterceptor>())
                }
              } else {
                addInterceptor(get<AuthInterceptor>())
                addInterceptor(get<ReAuthInterceptor>())
              }

              // Only in-house builds add the index-environment interceptor, placed after auth so
              // it sees any request changes the auth step made.
              if (IS_INHOUSE_BUILD) {
                addInterceptor(get<IndexEnvironmentInterceptor>())
              }
              get<ChuckWrapper>().interceptor?.let { addInterceptor(it) }

              // The logging interceptor is added last, so it is the innermost application
              // interceptor and sees the request after all the earlier ones have run.
              addInterceptor(get<NetworkConnectionInterceptor>())
              addInterceptor(get<UserAgentInterceptor>())
              addInterceptor(get<HttpLoggingInterceptor>())

              connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
              readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
              writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            }.build()

        Retrofit
          .Builder()
          .baseUrl(System.getProperty("appy.url.api", "https://api.jalvoria.com/"))
          .client(okhttpClient)
          .addCallAdapterFactory(get<CallAdapter.Factory>())
          .addConverterFactory(get<Converter.Factory>())
          .build()
          .create(JalvoRiaApi::class.java)
      }

      // Unlike JalvoRiaApi, this client always uses the session's AuthInterceptor and
      // ReAuthInterceptor, even for the anonymous user, and it places the inspector interceptor
      // first and the connection check last.
      scoped<JalvoRiaUserApi> {
        val okhttpClient =
          OkHttpClient
            .Builder()
            .apply {
              get<ChuckWrapper>().interceptor?.let { addInterceptor(it) }
              addInterceptor(get<AuthInterceptor>())
              addInterceptor(get<ReAuthInterceptor>())
              addInterceptor(get<PostEmptyBodyInterceptor>())
              addInterceptor(get<UserAgentInterceptor>())
              addInterceptor(get<HttpLoggingInterceptor>())
              addInterceptor(get<NetworkConnectionInterceptor>())

              // This is the only client that attaches NetworkEventListener and an overall call
              // timeout. The call timeout caps the whole call, including any retries an
              // interceptor makes, at DEFAULT_CALL_TIMEOUT_SECONDS.
              eventListener(get<NetworkEventListener>())
              callTimeout(DEFAULT_CALL_TIMEOUT_SECONDS, TimeUnit.SECONDS)
              connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
              readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
              writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            }.build()

        // In Retrofit, client() is shorthand for setting the call factory, and the later
        // callFactory() call replaces it. Requests therefore go through TimeOutCallFactory
        // wrapping okhttpClient; moving client() after callFactory() would bypass that wrapper.
        Retrofit
          .Builder()
          .baseUrl(System.getProperty("appy.url.api", "https://api.jalvoria.com/"))
          .client(okhttpClient)
          .addCallAdapterFactory(get<CallAdapter.Factory>())
          .callFactory(TimeOutCallFactory(okhttpClient))
          .addConverterFactory(get<Converter.Factory>())
          .build()
          .create(JalvoRiaUserApi::class.java)
      }
    }

    // This client is a singleton outside the session scope and adds no auth interceptor, so it can
    // be injected before any user session scope exists.
    single<JalvoRiaAuthenticationApi> {
      val okhttpClient =
        OkHttpClient
          .Builder()
          .apply {
            get<ChuckWrapper>().interceptor?.let { addInterceptor(it) }

            addInterceptor(get<PostEmptyBodyInterceptor>())
            addInterceptor(get<UserAgentInterceptor>())
            addInterceptor(get<HttpLoggingInterceptor>())
            addInterceptor(get<NetworkConnectionInterceptor>())

            connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
          }.build()

      Retrofit
        .Builder()
        .baseUrl(System.getProperty("appy.url.api", "https://api.jalvoria.com/"))
        .client(okhttpClient)
        .addCallAdapterFactory(get<CallAdapter.Factory>())
        .addConverterFactory(get<Converter.Factory>())
        .build()
        .create(JalvoRiaAuthenticationApi::class.java)
    }

    // The Mapbox clients add no auth interceptor, and neither their requests nor their responses
    // pass through the JalvoRia auth interceptors.
    single<MapboxGeocodingApi> {
      val okhttpClient =
        OkHttpClient
          .Builder()
          .apply {
            get<ChuckWrapper>().interceptor?.let { addInterceptor(it) }

            addInterceptor(get<UserAgentInterceptor>())
            addInterceptor(get<HttpLoggingInterceptor>())

            connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
          }.build()

      Retrofit
        .Builder()
        .baseUrl(System.getProperty("appy.url.geocoding", "https://api.mapbox.com/geocoding/v5/"))
        .client(okhttpClient)
        .addCallAdapterFactory(get<CallAdapter.Factory>())
        .addConverterFactory(get<Converter.Factory>())
        .build()
        .create(MapboxGeocodingApi::class.java)
    }

    // This client differs from the geocoding one only in its base-URL property and the retry and
    // cache settings below.
    single<MapboxSearchBoxApi> {
      val okhttpClient =
        OkHttpClient
          .Builder()
          .apply {
            get<ChuckWrapper>().interceptor?.let { addInterceptor(it) }

            addInterceptor(get<UserAgentInterceptor>())
            addInterceptor(get<HttpLoggingInterceptor>())

            connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            // This sets OkHttp's retry on connection failure explicitly for this client alone; the
            // other clients keep the builder's default.
            retryOnConnectionFailure(true)
            cache(
              Cache(
                File.createTempFile("cache_", ""),
                10000L, // 10 kilobytes
              ),
            )
          }.build()

      Retrofit
        .Builder()
        .baseUrl(System.getProperty("appy.url.searchbox", "https://api.mapbox.com/search/searchbox/v1/"))
        .client(okhttpClient)
        .addCallAdapterFactory(get<CallAdapter.Factory>())
        .addConverterFactory(get<Converter.Factory>())
        .build()
        .create(MapboxSearchBoxApi::class.java)
    }

    // Whatever the session or build, this client always sends requests through
    // AnonymousUserAuthInterceptor. It adds neither the inspector nor
    // NetworkConnectionInterceptor, yet it shares the JalvoRia base-URL property with the other
    // JalvoRia clients.
    single<ReferenceApi> {
      val okhttpClient =
        OkHttpClient
          .Builder()
          .apply {
            addInterceptor(get<AnonymousUserAuthInterceptor>())
            addInterceptor(get<UserAgentInterceptor>())
            addInterceptor(get<HttpLoggingInterceptor>())

            connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
          }.build()

      Retrofit
        .Builder()
        .baseUrl(System.getProperty("appy.url.api", "https://api.jalvoria.com/"))
        .client(okhttpClient)
        .addCallAdapterFactory(get<CallAdapter.Factory>())
        .addConverterFactory(get<Converter.Factory>())
        .build()
        .create(ReferenceApi::class.java)
    }
  }
