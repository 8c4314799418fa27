/*
 * Builds and launches the feedback email, the share-app dialog and the two app-rating flows. The
 * email and share flows subscribe to ConfigurationRepository.globalConfig() and handle results on
 * the main thread. A caller-supplied function picks the relevant part of the configuration, and
 * the subscription is added to the caller's CompositeDisposable so the caller controls its
 * lifetime. The email body either fills placeholders in a configured template or, when there is no
 * template, is assembled as a fixed block of technical information.
 */
package com.jalvoria.mobile.appyparking.ui.about

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.location.toGMapsLatLng
import com.jalvoria.mobile.appyparking.core.util.map.centroid
import com.jalvoria.mobile.appyparking.core.util.map.getAuthorityId
import com.jalvoria.mobile.appyparking.core.util.map.getEntityId
import com.jalvoria.mobile.appyparking.core.util.map.isZone
import com.jalvoria.mobile.appyparking.domain.model.FeedbackEmail
import com.jalvoria.mobile.appyparking.domain.model.GlobalConfiguration
import com.jalvoria.mobile.appyparking.domain.model.ShareApp
import com.jalvoria.mobile.appyparking.domain.repository.configurations.ConfigurationRepository
import com.jalvoria.mobile.appyparking.ui.main.shareapp.ShareAppDialogFragment
import com.google.android.play.core.review.ReviewManagerFactory
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import timber.log.Timber

class AboutUtils {
	companion object {

		private const val DEFAULT_EMAIL_SUBJECT = "[AppyParking+] Feedback"
		private const val DEFAULT_SUPPORT_EMAIL = "support@mail.example"
		private const val SHARE_URL_PLACEHOLDER = "[[URL]]"

		/**
		 * Only a null template falls back to the default, so an empty configured subject is kept
		 * as is; getEmailAddress below follows the same rule.
		 */
		fun getEmailSubject(template: String?): String {
			template?.let {
				return it
			}
			return DEFAULT_EMAIL_SUBJECT
		}

		fun getEmailAddress(template: String?): String {
			template?.let {
				return it
			}
			return DEFAULT_SUPPORT_EMAIL
		}

		/**
		 * Each replace swaps every occurrence of its placeholder, and null values become empty
		 * strings. For example, a template "User [USER_ID]" with userId null yields "User ".
		 */
		fun getEmailBodyTemplate(
			selectedFeature: Feature?,
			template: String?,
			gpsLocation: Point?,
			subscriptionStatus: Boolean,
			userId: String?,
			parkingSessionId: String?,
			visibleAuthorities: List<String>
		): String {
			if (template != null) {
				return template
					.replace("[VERSION_CODE]", "1732725300")
					.replace("[VERSION_NAME]", "4.9.9")
					.replace(
						"[GPS_LOCATION]",
						gpsLocation?.let { gpsLocation.latitude().toString() + "/" + gpsLocation.longitude() }
							?: ""
					)
					.replace(
						"[SUBSCRIPTION_STATUS]",
						subscriptionStatus.toString()
					)
					.replace(
						"[USER_ID]",
						userId ?: ""
					)
					.replace(
						"[PARKING_SESSION_ID]",
						parkingSessionId ?: ""
					)
					.let {
						// The pin block is only built when the placeholder is present. With no
						// selected feature, the placeholder is replaced by an empty string.
						if (it.contains("[PINS_LOCATIONS]")) {
							val pinsInfo = StringBuilder()
							selectedFeature?.let { feature ->
								val point = if (feature.isZone()) {
									val polygon = feature.geometry() as Polygon
									// The centroid of the outer ring stands in for the zone's
									// position. If the ring or its coordinates are null, point is
									// null and the line reads "Lat/Lon: null,null".
									polygon.outer()?.coordinates()?.let { outerPoints -> outerPoints.centroid() }
								} else {
									feature.geometry() as Point
								}

								pinsInfo.apply {
									append("Pin Locations:\n")
									append("ID: ${feature.getEntityId()}\n")
									if (!feature.isZone()) {
										append(
											"AuthorityId: ${feature.getAuthorityId()}\n"
										)
									}
									append(
										"Lat/Lon: ${
											point?.latitude()
										},${point?.longitude()}\n"
									)
								}
							}

							it.replace("[PINS_LOCATIONS]", pinsInfo.toString())
						} else {
							it
						}
					}.let {
						// This is appended after all placeholders, so it always lands at the end
						// of the body. For example, listOf("A", "B") adds "\nVisible Authorities:
						// [A, B] \n".
						if(visibleAuthorities.isNotEmpty()) it + "\nVisible Authorities: $visibleAuthorities \n" else it
					}
			} else {
				// This fallback is used only when no template is configured. Here userId and
				// parkingSessionId are not written.
				val body = StringBuilder(
					"Please be as much descriptive as possible so we can process further"
				).append("\n\n\n\n")
				body.append("========\n")
				body.append("Technical Information\n")
				body.append("Version Code:1732725300\n")
				body.append("Version Name:4.9.9\n")
				body.append("Platform: Android\n")
				body.append("Premium Access: $subscriptionStatus\n")
				if(visibleAuthorities.isNotEmpty()) body.append("Visible Authorities: $visibleAuthorities \n")
				selectedFeature?.let {
					// Unlike the template path, any geometry other than Point or Polygon yields no
					// position line here instead of failing a cast.
					val position = when (val geometry = it.geometry()) {
						is Point -> geometry
						is Polygon -> geometry.outer()?.coordinates()?.let { outerPoints -> outerPoints.centroid() }
						else -> null
					}

					position?.let {
						body.append("Pin Location: ${position.toGMapsLatLng()}\n")
					}

					// The zone check runs independently of the geometry type, so a Point feature
					// marked as a zone still omits AuthorityId.
					if (!it.isZone()) {
						body.append("AuthorityId: ${it.getAuthorityId()}\n")
					}
				}

				gpsLocation?.let {
					body.append("Lat/Long: ${it.latitude()}/${it.longitude()}\n")
				}

				body.append("========\n")
				return body.toString()
			}
		}

		/**
		 * Every call creates a new subscription, and the email client is opened once for each
		 * configuration that globalConfig() emits before disposal.
		 */
		fun openEmailClientForSuggestion(
			context: Context,
			disposeBag: CompositeDisposable,
			configurationRepository: ConfigurationRepository,
			fetchEmailTemplate: (GlobalConfiguration) -> FeedbackEmail?,
			selectedFeature: Feature?,
			visibleAuthorities: List<String>,
			latLng: Point?,
			subscriptionStatus: Boolean = false,
			userId: String? = null,
			parkingSessionId: String? = null
		) {
			fun openEmailClient(mailToData: String, subject: String, body: String) {
				val email = arrayOf(mailToData)
				val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
					// ACTION_SENDTO with a bare "mailto:" URI lets only email apps handle the
					// intent. The recipient is passed as an array through EXTRA_EMAIL.
					data = Uri.parse("mailto:")
					putExtra(Intent.EXTRA_EMAIL, email)
					putExtra(Intent.EXTRA_SUBJECT, subject)
					putExtra(Intent.EXTRA_TEXT, body)
					// The same body is also sent as an HTML-parsed extra, for clients that read
					// EXTRA_HTML_TEXT.
					putExtra(Intent.EXTRA_HTML_TEXT, HtmlCompat.fromHtml(body, HtmlCompat.FROM_HTML_MODE_LEGACY))
				}

				// When no app can handle the intent, nothing is shown to the user.
				if (emailIntent.resolveActivity(context.packageManager) != null) {
					context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.send_email_using)))
				}
			}

			configurationRepository.globalConfig()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe { config ->
					val email = fetchEmailTemplate(config)
					openEmailClient(
						mailToData = getEmailAddress(email?.email),
						subject = getEmailSubject(email?.subject),
						body = getEmailBodyTemplate(
							selectedFeature = selectedFeature,
							template = email?.bodyTemplate,
							gpsLocation = latLng,
							visibleAuthorities = visibleAuthorities,
							subscriptionStatus = subscriptionStatus,
							userId = userId,
							parkingSessionId = parkingSessionId
						)
					)
			}.addTo(disposeBag)

		}

		fun openShareApp(
			activity: AppCompatActivity,
			disposeBag: CompositeDisposable,
			configurationRepository: ConfigurationRepository,
			fetchShareApp: (GlobalConfiguration) -> ShareApp?
		) {
			configurationRepository.globalConfig()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe { globalConfiguration ->
					val shareApp = fetchShareApp(globalConfiguration)
					// No dialog is shown if the share config or its url is null, or if the message
					// is null. For example, a message "Get it at [[URL]]" with url "x" becomes
					// "Get it at x".
					val url = shareApp?.url ?: return@subscribe
					shareApp.message?.replace(SHARE_URL_PLACEHOLDER, url)?.let { message ->
						ShareAppDialogFragment.newInstance(message).show(
							activity.supportFragmentManager,
							"ShareAppDialogFragment"
						)
					}
			}.addTo(disposeBag)

		}

		fun rateApp(activity: Activity) {
			val playStoreIntent = Intent(Intent.ACTION_VIEW).apply {
				data =
					Uri.parse("https://play.google.com/store/apps/details?id=com.jalvoria.mobile.explorer")
				// Restricting the intent to this package means that, without it installed,
				// resolveActivity returns null and the call does nothing.
				setPackage("com.android.vending")
			}
			if (playStoreIntent.resolveActivity(activity.packageManager) != null) {
				activity.startActivity(playStoreIntent)
			}
		}

		fun rateInApp(activity: Activity) {
			val reviewManager = ReviewManagerFactory.create(activity)
			val request = reviewManager.requestReviewFlow()
			// requestReviewFlow completes asynchronously. The review flow is launched only on
			// success, a failure is just logged, and the outcome of launchReviewFlow is not
			// observed.
			request.addOnCompleteListener { task ->
				if (task.isSuccessful) {
					val reviewInfo = task.result
					reviewManager.launchReviewFlow(activity, reviewInfo)
				} else {
					Timber.d("rateInApp: request reviewInfo failed:${task.exception}")
				}
			}
		}

	}
}
