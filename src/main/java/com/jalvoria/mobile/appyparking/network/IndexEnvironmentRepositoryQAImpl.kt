/*
 * Holds the selected environment and index as BehaviorSubjects of Optional. It loads the index
 * list through a lazily built Retrofit API and hands it to a callback. It also stores a
 * logout-on-next-launch flag in SharedPreferences. Reading indexApi first builds the OkHttp client
 * it wraps.
 */
package com.jalvoria.mobile.appyparking.network

import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Optional
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

class IndexEnvironmentRepositoryQAImpl(
    private val sharedPreferences: SharedPreferences
) : IndexEnvironmentRepository {

    /**
     * Created without a seed value, so subscribers get nothing until the first onNext;
     * currentIndexSelector behaves the same way.
     */
    override val currentEnvironmentSelector: BehaviorSubject<Optional<EnvironmentOptions>> =
        BehaviorSubject.create<Optional<EnvironmentOptions>>()

    override val currentIndexSelector: BehaviorSubject<Optional<IndexesResult>> =
        BehaviorSubject.create<Optional<IndexesResult>>()

    override fun fetchIndexesFrom(
        env: EnvironmentOptions?,
        function: (indices: List<IndexesResult>) -> Unit
    ) {
        // A null env skips the request and function is never called; the API key comes from the
        // companion, not from env.
        env?.also { environment ->
            indexApi
                .indices(apikey = EnvironmentOptions.Companion.apiKey)
                .map { it.result }
                .subscribe({
                    function.invoke(it)
                }, {
                    Timber.e(it, "Error fetching indices")
                })
        }
    }

    override var shouldLogoutOnNextLaunch: Boolean
        get() = sharedPreferences.getBoolean(KEY_SHOULD_LOGOUT_ON_NEXT_LAUNCH, false)
        
        set(value) {
            sharedPreferences.edit { putBoolean(KEY_SHOULD_LOGOUT_ON_NEXT_LAUNCH, value) }
        }

    val client by lazy {
        OkHttpClient.Builder()
            .addInterceptor(UserAgentInterceptor())
            .addInterceptor(HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
            })
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * The base URL is read once, on first access; later changes are not seen by this instance.
     */
    val indexApi by lazy {
        Retrofit
            .Builder()
            .baseUrl(EnvironmentOptions.Companion.baseUrl)
            .client(client)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
            .create(IndexEnvironmentAPI::class.java)
    }

    companion object {
        private const val KEY_SHOULD_LOGOUT_ON_NEXT_LAUNCH = "should_logout_on_next_launch"
    }
}
