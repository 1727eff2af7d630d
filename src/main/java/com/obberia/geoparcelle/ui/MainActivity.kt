/*
 * Main screen hosting an osmdroid map, GPS capture and seven action buttons. onCreate loads the
 * map configuration, builds the ViewModel from the Room DAO, wires the buttons, starts collecting
 * parcels and shows the help once. startGpsAcquisition checks that a parcel is selected and that
 * permission is granted, then shows a modal dialog. It registers a satellite-status callback that
 * writes into tvInfo, requests fused location updates into a list shared by PendingUpdate and
 * BestLocationFix, and posts that fix to run after 12 s. pendingFix is kept so onDestroy can run
 * it early. addPoint drops fixes within 2 m of the last point before handing them to the
 * ViewModel.
 */
package com.obberia.geoparcelle.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.GnssStatus
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.preference.PreferenceManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.obberia.geoparcelle.R
import com.obberia.geoparcelle.data.local.AppDatabase

import factory.DaoFactory

import app.parcel.BestLocationFix
import app.parcel.MenuClickListener
import app.parcel.ParcelleViewModel
import app.parcel.PendingUpdate
import app.parcel.collectParcellesCoroutine
import app.loader.LocaleSetupTask
import compat.CompatDelegate
import compat.CompatDelegateImpl
import java.lang.ref.WeakReference

import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Polygon

import kotlinx.coroutines.launch

/**
 * Écran principal : carte, acquisition GPS, boutons d'action et aide.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Status line written by the satellite callback. It is also the view whose queue holds the
     * pending BestLocationFix, so onDestroy removes it from this same view.
     */
    lateinit var tvInfo: TextView
    /**
     * Assigned in onCreate; onPause and onResume forward to it.
     */
    lateinit var map: MapView
    var polygon: Polygon? = null
    /**
     * Set in onCreate, so startGpsAcquisition must not run before onCreate.
     */
    lateinit var fusedClient: FusedLocationProviderClient
    /** Maintenu vivant entre le callback listener et le dialog pour pouvoir le nettoyer. */
    var gnssCallback: GnssSatelliteCallback? = null
    /**
     * Created in onCreate through DaoFactory. addPoint and startGpsAcquisition read its
     * derivedState synchronously and rely on it being initialised.
     */
    lateinit var viewModel: ParcelleViewModel

    /**
     * Registered as a field initialiser because the Activity Result API requires registration
     * before the activity is started. If any requested permission is denied, only a toast is
     * shown.
     */
    @JvmField
    val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            if (result.values.any { !it }) showToast("Permission GPS manquante")
        }

    /* ───────── Aide ───────── */
    /** Guide d'utilisation affiché au premier lancement. */
    @JvmField
    val helpText: String =
        "Bienvenue dans GeoParcelle ACME.\n\n" +
        "Cette application vous permet de relever une parcelle au GPS, de calculer\n" +
        "automatiquement sa surface et son périmètre, puis de transmettre le rapport.\n\n" +
        "COMMENT L'UTILISER :\n\n" +
        "1. \u2795 Nouvelle — créez une parcelle et donnez-lui un nom.\n\n" +
        "2. \ud83d\udccd Point — placez-vous à un coin de la parcelle et touchez ce bouton pour\n" +
        "capturer la position. Répétez à chaque coin (minimum 3 points).\n\n" +
        "3. \u21a9\ufe0f Annuler — supprime le dernier point en cas d'erreur.\n\n" +
        "4. \ud83e\uddee Le calcul de la surface et du périmètre se fait automatiquement dès\n" +
        "que vous avez au moins 3 points.\n\n" +
        "5. \ud83d\udcbe Exporter — génère les fichiers CSV, GeoJSON et PDF du relevé.\n\n" +
        "6. \ud83d\udfe2 WhatsApp / \u2709\ufe0f Email — transmettez le rapport PDF à la compagnie de\n" +
        "télédétection, avec un résumé pré-rempli.\n\n" +
        "CONSEIL : attendez une précision GPS de 10 m ou moins avant de valider un point\n" +
        "(un avertissement s'affiche si la précision est faible).\n\n" +
        "Vous pouvez revoir cette aide à tout moment via le bouton « Aide »."

    /**
     * Above 15 m the best fix needs confirmation (retry or force); the help text advises waiting
     * for 10 m.
     */
    val MAX_ACCURACY_M = 15.0f
    /**
     * Minimum spacing between consecutive points. The test is strictly less-than, so a fix 1.4 m
     * from the last point is dropped and one at exactly 2.0 m is kept.
     */
    private val MIN_DISTANCE_M = 2.0
    /**
     * The 12 s collection window before BestLocationFix runs. At the requested 1 s interval that
     * is about twelve fixes, or more if updates arrive at the 500 ms minimum.
     */
    private val ACQUIRE_TIMEOUT_MS = 12000L

    /** The end of the last acquisition, run at once by onDestroy to release what it holds. */
    private var pendingFix: BestLocationFix? = null

    /** Dernier état des satellites, mis à jour par [GnssSatelliteCallback]. */
    @JvmField
    var satellitesText: String = "Satellites : —"

    /* ───────── Validation du point GPS ───────── */

    /**
     * Ajoute un point validé à la parcelle sélectionnée.
     * Délègue l'insertion au ViewModel.
     */
    fun addPoint(location: Location) {
        // Reads derivedState's current value. The first point of a parcel has no predecessor and
        // skips the spacing check.
        val lastPoint = viewModel.derivedState.value.points.lastOrNull()
        if (lastPoint != null) {
            // distanceBetween writes the distance in metres into results[0], so a one-element
            // array is enough.
            val dist = FloatArray(1)
            Location.distanceBetween(
                lastPoint.latitude, lastPoint.longitude,
                location.latitude, location.longitude, dist
            )
            // Example: a new fix 1.2 m from the last point shows "Point trop proche du précédent
            // (1.2 m)" and nothing is stored.
            if (dist[0] < MIN_DISTANCE_M) {
                showToast("Point trop proche du précédent (${"%.1f".format(dist[0])} m) — ignoré")
                return
            }
        }

        val latitude  = location.latitude
        val longitude = location.longitude
        val altitude  = location.altitude
        val accuracy  = location.accuracy

        // Only latitude, longitude, altitude and accuracy are passed; the fix timestamp is not.
        viewModel.addPoint(latitude, longitude, altitude, accuracy)

        // toInt truncates, so an accuracy of 4.8 m reads as ±4 m.
        showToast("Point ajouté ✓ ±${location.accuracy.toInt()} m")
    }

    /* ───────── Acquisition GPS + garde précision ───────── */
    /**
     * Surveille les satellites visibles/activés en temps réel et met à jour
     * [satellitesText] et le TextView tvInfo.
     */
    inner class GnssSatelliteCallback : GnssStatus.Callback() {

        /**
         * Counts the satellites flagged usedInFix among all those reported. Example: 14 reported,
         * 9 used, gives "Satellites : 9 utilisés".
         */
        override fun onSatelliteStatusChanged(status: GnssStatus) {
            val total = status.satelliteCount
            var used  = 0
            for (i in 0 until total) {
                if (status.usedInFix(i)) used++
            }
            satellitesText = "Satellites : $used utilisés"
            // Posting keeps the view update on the main thread, whichever thread delivers the
            // callback.
            android.os.Handler(mainLooper).post {
                tvInfo.text = satellitesText
            }
        }

        /**
         * onStarted and onStopped only replace the status line; they leave satellitesText
         * unchanged.
         */
        override fun onStarted() {
            android.os.Handler(mainLooper).post {
                tvInfo.text = "Satellites : recherche…"
            }
        }

        override fun onStopped() {
            android.os.Handler(mainLooper).post {
                tvInfo.text = "Satellites : arrêté"
            }
        }
    }

    /**
     * Lance un dialog "Acquisition GPS…" et collecte les fixes pendant
     * [ACQUIRE_TIMEOUT_MS] avant de retenir la meilleure (précision la plus basse).
     */
    fun startGpsAcquisition() {
        // A blank parcelleId means no parcel is selected, so there is nothing to attach points to.
        if (viewModel.derivedState.value.parcelleId.isBlank()) {
            showToast("Créez d'abord une parcelle"); return
        }
        // Checked before any dialog or callback is set up, so a missing permission leaves no state
        // to undo.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showToast("Permission GPS manquante"); return
        }

        // Not cancelable: only the timeout, the permission failure path or onDestroy dismisses it.
        val dialog = androidx.appcompat.app.AlertDialog.Builder(this)
            .setTitle("Acquisition GPS…")
            .setMessage("Restez immobile.\nRecherche de la meilleure position…")
            .setCancelable(false)
            .create()
        // Shown before anything is registered, so the failure path below always has a dialog to
        // dismiss.
        dialog.show()

        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // Monitoring temps réel des satellites
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Stored in gnssCallback so the failure path below can unregister this same instance.
            val callback = GnssSatelliteCallback()
            gnssCallback = callback
            try {
                // A SecurityException here is swallowed. Acquisition then continues without
                // satellite updates, with gnssCallback still set.
                locationManager.registerGnssStatusCallback(callback, null)
            } catch (e: SecurityException) {
            }
        }

        // One list is given to both PendingUpdate and BestLocationFix, so both work on the same
        // collection of fixes.
        val fixes = ArrayList<Location>()
        // Asks for high-accuracy updates every 1000 ms, at most every 500 ms, with no batching
        // delay; minOf always yields 500 here.
        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 1000L)
            .setMinUpdateIntervalMillis(minOf(500L, 1000L))
            .setMaxUpdateDelayMillis(0L)
            .setMaxUpdates(Int.MAX_VALUE)
            .build()

        // The same callback object is passed to requestLocationUpdates and to BestLocationFix.
        val callback = PendingUpdate(fixes, null, this)

        try {
            // Updates are delivered on the main looper, the same thread that later runs the posted
            // timeout.
            fusedClient.requestLocationUpdates(request, callback, mainLooper)
        } catch (e: SecurityException) {
            // On failure, the dialog is dismissed and the satellite callback is unregistered and
            // cleared; no timeout is posted, so pendingFix keeps its previous value.
            dialog.dismiss()
            // Nettoyer le callback GnssStatus aussi
            gnssCallback?.let { cb ->
                val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                try { lm.unregisterGnssStatusCallback(cb) } catch (e: Exception) {}
            }
            gnssCallback = null
            showToast("Permission GPS manquante")
            return
        }

        // Après ACQUIRE_TIMEOUT_MS, retenir la meilleure précision
        pendingFix = BestLocationFix(this, callback, dialog, fixes).also { tvInfo.postDelayed(it, ACQUIRE_TIMEOUT_MS) }
    }

    /**
     * Every user message in this class goes through here, with the short duration.
     */
    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // osmdroid's configuration is loaded before setContentView inflates the MapView, so the
        // map starts with the stored settings.
        Configuration.getInstance().load(
            this,
            PreferenceManager.getDefaultSharedPreferences(this)
        )
        // The package name is sent as the user agent for tile downloads.
        Configuration.getInstance().userAgentValue = packageName

        setContentView(R.layout.activity_main)

        // DaoFactory hands the DAO to ParcelleViewModel. ViewModelProvider returns the same
        // instance across configuration changes.
        val parcelleDao = AppDatabase.get(this).parcelleDao()
        viewModel = ViewModelProvider(
            this,
            DaoFactory(dao = parcelleDao)
        )[ParcelleViewModel::class.java]

        // fusedClient, tvInfo and map are assigned before any button listener is attached, so a
        // click cannot reach them uninitialised.
        fusedClient = LocationServices.getFusedLocationProviderClient(this)
        tvInfo      = findViewById(R.id.tvInfo)
        map         = findViewById(R.id.map)

        // MAPNIK tiles are fetched over the network, at zoom 16, centred on latitude 4.0511,
        // longitude 9.7679.
        map.setTileSource(TileSourceFactory.MAPNIK)
        map.setMultiTouchControls(true)
        map.setUseDataConnection(true)
        map.controller.setZoom(16.0)
        map.controller.setCenter(GeoPoint(4.0511, 9.7679))

        /* ── Boutons ── */
        findViewById<Button>(R.id.btn_new).setOnClickListener(MenuClickListener(this, 0))
        // As with btn_new and index 0, each button's listener gets this activity and its own
        // index, 1 to 6, in the order GPS, undo, export, WhatsApp, email, help.
        findViewById<Button>(R.id.btn_start_gps).setOnClickListener(MenuClickListener(this, 1))
        findViewById<Button>(R.id.btn_undo).setOnClickListener(MenuClickListener(this, 2))
        findViewById<Button>(R.id.btn_export).setOnClickListener(MenuClickListener(this, 3))
        findViewById<Button>(R.id.btn_whatsapp).setOnClickListener(MenuClickListener(this, 4))
        findViewById<Button>(R.id.btn_email).setOnClickListener(MenuClickListener(this, 5))
        findViewById<Button>(R.id.btn_help).setOnClickListener(MenuClickListener(this, 6))

        // The collection runs in lifecycleScope, so it is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            collectParcellesCoroutine()
        }

        /* ── Tâches de démarrage : profil (sur son propre thread) et langues de l'application ── */
        CompatDelegate.activeDelegates.add(WeakReference(CompatDelegateImpl(this)))
        // run() is called directly here, with index 0 and then 2. The delegate added above is
        // reachable only through a WeakReference.
        LocaleSetupTask(this, 0).run()
        LocaleSetupTask(this, 2).run()

        /* ── Aide au premier lancement ── */
        val prefs = getSharedPreferences("geoparcelle_prefs", MODE_PRIVATE)
        // The flag is saved right after show(), before the user dismisses the dialog, so the help
        // appears once until the app's data is cleared, even if the app is closed while the dialog
        // is open.
        if (!prefs.getBoolean("aide_vue", false)) {
            AlertDialog.Builder(this)
                .setTitle("Aide — GeoParcelle")
                .setMessage(helpText)
                .setPositiveButton("J'ai compris", null)
                .create()
                .show()
            prefs.edit().putBoolean("aide_vue", true).apply()
        }
    }

    /**
     * Forwarded so the MapView pauses and resumes with the activity.
     */
    override fun onPause()   { super.onPause();  map.onPause()  }
    override fun onResume()  { super.onResume(); map.onResume() }

    override fun onDestroy() {
        // removeCallbacks drops the queued timeout so it cannot fire after destruction. run() then
        // executes it immediately, before super.onDestroy.
        pendingFix?.let { tvInfo.removeCallbacks(it); it.run() }
        super.onDestroy()
    }
}
