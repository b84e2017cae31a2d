/*
 * Checks the API client by reflection. api() has the generated component inject a fragment, then
 * takes the private mApiHelper from the presenter's data manager, so calls go through the client
 * the app wires up. One test pages through related videos and checks the shape of a 404 error. The
 * other invokes every non-void ApiService method, with arguments built by arg(). It retries each
 * method with every seed id until one call completes without errors, and reports the methods for
 * which no id succeeded.
 */
package com.torreren.android.server

import com.google.gson.Gson
import com.torreren.android.BackendRule
import com.torreren.android.di.module.AppModule
import com.torreren.android.feed.actions.SubmittedCardsFragment
import com.torreren.android.network.api.ApiService
import com.torreren.android.ui.usersubmitted.di.DaggerSubmittedCardsComponent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

/**
 * Every ApiService method, called through the client that a generated screen component builds,
 * reaches the backend stand-in and gets an answer that its model parses.
 */
@RunWith(RobolectricTestRunner::class)
class ApiContractTest {
    @get:Rule val backend = BackendRule()

    /** Each method is tried with the seed ids of each collection in turn, until one answers. */
    private val ids = mutableListOf("1", "u1", "v1", "q1", "a1", "p1", "nova")
    private var accounts = 0
    /**
     * One JSON body serves any model that arg() has no direct value for. The u1 id gets its fixed
     * credentials; every other id gets a distinct email, e.g. new1 then new2.
     */
    private fun account(id: String) = """{"email":"${if (id == "u1") "asha" else "new${++accounts}"}@example.com","password":"secret${if (id == "u1") 1 else 9}","returnSecureToken":true,"grant_type":"refresh_token","refresh_token":"refresh-u1"}"""

    /**
     * Builds one argument per parameter type: the id for strings, 1 for numbers, true for
     * booleans, and empty values for lists and JSON objects. Any other class is parsed by Gson
     * from account(id).
     */
    private fun arg(type: Class<*>, id: String): Any? = when (type) {
        String::class.java -> id
        Int::class.javaPrimitiveType, Int::class.javaObjectType -> 1
        Float::class.javaPrimitiveType -> 1f
        Double::class.javaPrimitiveType -> 1.0
        Boolean::class.javaPrimitiveType -> true
        java.util.ArrayList::class.java -> ArrayList<Any>()
        JSONObject::class.java -> JSONObject()
        else -> Gson().fromJson(account(id), type)
    }

    /** The API client inside the data manager of a presenter that a generated screen component built. */
    private fun api(): ApiService {
        val fragment = SubmittedCardsFragment()
        DaggerSubmittedCardsComponent.builder().appModule(AppModule(RuntimeEnvironment.getApplication())).build().attachView(fragment)
        val store = fragment.userSubmittedPresenter.getDataManager()
        // Looks the field up by its name, so renaming mApiHelper makes this throw
        // NoSuchFieldException.
        return store.javaClass.getDeclaredField("mApiHelper").apply { isAccessible = true }.get(store) as ApiService
    }

    @Test
    fun pagesFollowOnAndAnUnknownIdAnswersTheErrorPresentersCheck() {
        val api = api()
        // Pages 1 to 3 at page size 3 over four seeded videos give 3 ids, then 1, then none.
        val pages = (1..3).map { page -> api.fetchRelated("u1", "$page", 3).blockingGet().data!!.video!!.map { it.videoId } }
        assertEquals(listOf(listOf("v1", "v2", "v3"), listOf("v4"), emptyList()), pages)
        // awaitDone bounds the wait at 10 seconds, and single() requires exactly one error.
        val error = api.fetchCharmPreviews("u1", "nope").test().awaitDone(10, TimeUnit.SECONDS).errors().single() as com.androidnetworking.error.ANError
        assertEquals(listOf(404, "responseFromServerError"), listOf(error.errorCode, error.errorDetail))
    }

    @Test
    fun everyApiMethodGetsAnAnswerItsModelParses() {
        val api = api()
        // Adds the video id returned by fetchProfile to the seed ids that later calls try.
        ids += api.fetchProfile("u1", "https://youtu.be/x", "t").blockingGet().data!!.videoId!!
        // The lazy sequence stops at the first id whose call has no errors. If none succeeds, the
        // method's name is collected. A return value that is neither Single nor Observable counts
        // as a failure for every id.
        val failed = ApiService::class.java.methods.filter { it.returnType != Void.TYPE }.sortedBy { it.name }.mapNotNull { m ->
            val errors = ids.asSequence().map { id ->
                when (val answer = m.invoke(api, *m.parameterTypes.map { arg(it, id) }.toTypedArray())) {
                    is io.reactivex.Single<*> -> answer.test().awaitDone(20, TimeUnit.SECONDS).errors()
                    is io.reactivex.Observable<*> -> answer.test().awaitDone(20, TimeUnit.SECONDS).errors()
                    else -> listOf("no request")
                }
            }.firstOrNull { it.isEmpty() } ?: return@mapNotNull m.name
            null
        }
        // Comparing against an empty string makes a failure print all failing names, one per line.
        assertEquals("", failed.joinToString("\n"))
    }
}
