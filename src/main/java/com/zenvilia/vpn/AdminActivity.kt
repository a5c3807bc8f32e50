/*
 * Admin panel screen that reads an admin token from the launching intent and passes it to every
 * AdminApiService call. Its handlers fetch device stats, the user list and the admin list, and let
 * the admin toggle ads per device, send notifications, force a VPN disconnect for all users, save
 * a banner, and add or remove admins. Each network call runs in lifecycleScope, and most actions
 * reload the affected stats or lists when they succeed. The token must be set before setupViews
 * runs, and setupViews must run before the first loads, because those loads write into views it
 * binds.
 */
package com.zenvilia.vpn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// ═══════════════════════════════════════════════════════
//  АДМИН-ПАНЕЛЬ
// ═══════════════════════════════════════════════════════

class AdminActivity : AppCompatActivity() {

    /**
     * Stays empty until onCreate copies the intent extra. Every request sends this value
     * unchanged.
     */
    private var adminToken = ""

    // Views
    private lateinit var tvTotalDevices: TextView
    private lateinit var tvNoAdsDevices: TextView
    private lateinit var tvFcmDevices: TextView
    private lateinit var tvNotificationsSent: TextView
    private lateinit var etSearch: EditText
    private lateinit var rvUsers: RecyclerView
    private lateinit var etNotifTitle: EditText
    private lateinit var etNotifMessage: EditText
    private lateinit var etNotifTargetId: EditText
    private lateinit var spinnerTarget: Spinner
    private lateinit var btnSendNotif: Button
    private lateinit var userAdapter: AdminUserAdapter
    private lateinit var etBannerText: EditText
    private lateinit var switchBannerVisible: Switch
    private lateinit var btnSaveBanner: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin)

        // When the extra is missing, the activity finishes and returns from onCreate. No views are
        // bound and no requests are made.
        adminToken = intent.getStringExtra("admin_token") ?: run {
            finish(); return
        }

        // Must come before loadStats and loadUsers. Their coroutines write to lateinit views
        // assigned here, and reading them earlier would throw
        // UninitializedPropertyAccessException.
        setupViews()
        loadStats()
        loadUsers()
    }

    private fun setupViews() {
        // Кнопка назад
        findViewById<ImageView>(R.id.btnAdminBack).setOnClickListener { finish() }

        // Статистика
        tvTotalDevices = findViewById(R.id.tvTotalDevices)
        tvNoAdsDevices = findViewById(R.id.tvNoAdsDevices)
        tvFcmDevices = findViewById(R.id.tvFcmDevices)
        tvNotificationsSent = findViewById(R.id.tvNotifSent)

        // Поиск пользователей
        etSearch = findViewById(R.id.etSearch)
        rvUsers = findViewById(R.id.rvUsers)
        rvUsers.layoutManager = LinearLayoutManager(this)
        // Tapping a row hands that user to toggleAds, which confirms the change before sending
        // anything.
        userAdapter = AdminUserAdapter { user -> toggleAds(user) }
        rvUsers.adapter = userAdapter

        // Reloads the list with the trimmed query. Blank input sends an empty string, which is the
        // same request as the initial load.
        findViewById<Button>(R.id.btnSearch).setOnClickListener {
            loadUsers(etSearch.text.toString().trim())
        }

        // Отправка уведомлений
        etNotifTitle = findViewById(R.id.etNotifTitle)
        etNotifMessage = findViewById(R.id.etNotifMessage)
        etNotifTargetId = findViewById(R.id.etNotifTargetId)
        spinnerTarget = findViewById(R.id.spinnerTarget)
        val adapter = ArrayAdapter.createFromResource(this, R.array.notif_targets, android.R.layout.simple_spinner_item)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerTarget.adapter = adapter
        spinnerTarget.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                // Position 1 of notif_targets is the single-device choice, so the device ID field
                // appears only then. sendNotification checks the same index.
                etNotifTargetId.visibility = if (pos == 1) View.VISIBLE else View.GONE
            }
            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        btnSendNotif = findViewById(R.id.btnSendNotif)
        btnSendNotif.setOnClickListener { sendNotification() }
        // Кнопка Разорвать соединения у всех (Remote VPN Disconnect)
        findViewById<Button>(R.id.btnDisconnectAll).setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("Подтверждение")
                .setMessage("Вы уверены, что хотите отключить VPN у всех пользователей? Это разорвет их текущие соединения.")
                .setPositiveButton("Да, отключить") { _, _ ->
                    lifecycleScope.launch(Dispatchers.IO) {
                        // This request runs on the IO dispatcher, so both toasts switch back to
                        // Main. An exception here shows its message instead of crashing the
                        // coroutine.
                        try {
                            val success = AdminApiService.disconnectAll(adminToken)
                            withContext(Dispatchers.Main) {
                                Toast.makeText(this@AdminActivity, if(success) "Сигнал отключения отправлен!" else "Ошибка отправки", Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: Exception) {
                            withContext(Dispatchers.Main) {
                                Toast.makeText(this@AdminActivity, "Ошибка: ${e.message}", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
                .setNegativeButton("Отмена", null)
                .show()
        }
        // Баннер
        etBannerText = findViewById(R.id.etBannerText)
        switchBannerVisible = findViewById(R.id.switchBannerVisible)
        btnSaveBanner = findViewById(R.id.btnSaveBanner)
        btnSaveBanner.setOnClickListener { saveBanner() }

        findViewById<Button>(R.id.btnAddAdmin).setOnClickListener { showAddAdminDialog() }
        // Uses adminToken, which onCreate has already set by the time setupViews runs.
        loadAdminList()
    }

    private fun loadStats() {
        lifecycleScope.launch {
            // A null result ends the coroutine silently, so the counters keep their previous text.
            val stats = AdminApiService.getAdminStats(adminToken) ?: return@launch
            tvTotalDevices.text = "📱 Устройств: ${stats.totalDevices}"
            tvNoAdsDevices.text = "🚫 Без рекламы: ${stats.noAdsDevices}"
            tvFcmDevices.text = "🔔 С FCM: ${stats.fcmEnabledDevices}"
            tvNotificationsSent.text = "📢 Уведомлений: ${stats.notificationsSent}"
        }
    }

    private fun loadUsers(search: String = "") {
        lifecycleScope.launch {
            val users = AdminApiService.getUsers(adminToken, search)
            // Replaces the whole list with the result for the given search string.
            userAdapter.submitList(users)
        }
    }

    private fun toggleAds(user: VpnUserInfo) {
        // The request asks for the opposite of the current flag. For example, noAds = true gives
        // newNoAds = false, and the dialog offers to turn ads back on.
        val newNoAds = !user.noAds
        val action = if (newNoAds) "Отключить рекламу" else "Включить рекламу обратно"

        AlertDialog.Builder(this)
            .setTitle("Реклама")
            .setMessage("$action для ${user.deviceId.take(12)}...?")
            .setPositiveButton("Да") { _, _ ->
                lifecycleScope.launch {
                    val ok = AdminApiService.setNoAds(adminToken, user.deviceId, newNoAds)
                    if (ok) {
                        Toast.makeText(this@AdminActivity,
                            if (newNoAds) "✅ Реклама отключена" else "✅ Реклама включена",
                            Toast.LENGTH_SHORT).show()
                        // Keeps the current search text as the filter. Stats are reloaded because
                        // the no-ads counter depends on this flag.
                        loadUsers(etSearch.text.toString())
                        loadStats()
                    } else {
                        Toast.makeText(this@AdminActivity, "❌ Ошибка", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            .setNegativeButton("Нет", null)
            .show()
    }

    private fun sendNotification() {
        val title = etNotifTitle.text.toString().trim()
        val message = etNotifMessage.text.toString().trim()

        if (title.isEmpty() || message.isEmpty()) {
            Toast.makeText(this, "Заполните заголовок и текст", Toast.LENGTH_SHORT).show()
            return
        }

        // Any position other than 1, including 0, targets "all". For position 1, a blank ID shows
        // a toast and returns before any request is made.
        val target = when (spinnerTarget.selectedItemPosition) {
            1 -> {
                val id = etNotifTargetId.text.toString().trim()
                if (id.isEmpty()) {
                    Toast.makeText(this, "Введите Device ID", Toast.LENGTH_SHORT).show()
                    return
                }
                id
            }
            else -> "all"
        }

        lifecycleScope.launch {
            // The button stays disabled while the request is in flight so it cannot be tapped
            // again. It is re-enabled whatever the result.
            btnSendNotif.isEnabled = false
            val ok = AdminApiService.sendNotification(adminToken, title, message, target)
            btnSendNotif.isEnabled = true

            if (ok) {
                Toast.makeText(this@AdminActivity, "✅ Уведомление отправлено!", Toast.LENGTH_SHORT).show()
                // The fields are cleared only on success, so a failed message can be resent as is.
                // Stats are reloaded to update the sent-notification counter.
                etNotifTitle.text.clear()
                etNotifMessage.text.clear()
                etNotifTargetId.text.clear()
                loadStats()
            } else {
                Toast.makeText(this@AdminActivity, "❌ Ошибка отправки", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun saveBanner() {
        // Empty text is not rejected. It is sent together with the switch state.
        val text = etBannerText.text.toString().trim()
        val visible = switchBannerVisible.isChecked
        lifecycleScope.launch {
            btnSaveBanner.isEnabled = false
            val ok = AdminApiService.setBanner(adminToken, text, visible)
            btnSaveBanner.isEnabled = true
            Toast.makeText(
                this@AdminActivity,
                if (ok) "✅ Баннер сохранён" else "❌ Ошибка",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    fun loadAdminList() {
        lifecycleScope.launch {
            val admins = AdminApiService.getAdminList(adminToken)
            val container = findViewById<LinearLayout>(R.id.llAdminList)
            // Clears the existing rows first, so reloading after an add or remove does not
            // duplicate entries.
            container.removeAllViews()
            for (admin in admins) {
                // Reuses the user-row layout with different meanings: tvLastSeen shows the label,
                // tvFcmStatus is blanked, and btnToggleAds becomes the delete button.
                val view = LayoutInflater.from(this@AdminActivity)
                    .inflate(R.layout.item_admin_user, container, false)

                view.findViewById<TextView>(R.id.tvUserId).text = admin.deviceId
                view.findViewById<TextView>(R.id.tvUserStatus).text =
                    if (admin.isOwner) "👑 Владелец" else "🔑 Администратор"
                view.findViewById<TextView>(R.id.tvLastSeen).text =
                    if (admin.label.isNotBlank()) "Метка: ${admin.label}" else "Без метки"
                view.findViewById<TextView>(R.id.tvFcmStatus).text = ""

                val btnDel = view.findViewById<Button>(R.id.btnToggleAds)
                btnDel.text = if (admin.isOwner) "🔒" else "🗑 Удалить"
                // Owner rows get a disabled button and no click listener, so the owner cannot be
                // removed from this screen.
                btnDel.isEnabled = !admin.isOwner

                if (!admin.isOwner) {
                    btnDel.setOnClickListener {
                        confirmRemoveAdmin(admin.deviceId)
                    }
                }
                container.addView(view)
            }
        }
    }

    private fun confirmRemoveAdmin(deviceId: String) {
        AlertDialog.Builder(this)
            .setTitle("Удалить администратора?")
            .setMessage("${deviceId.take(16)}...\nЭто устройство потеряет доступ к панели.")
            .setPositiveButton("Удалить") { _, _ ->
                lifecycleScope.launch {
                    val ok = AdminApiService.removeAdmin(adminToken, deviceId)
                    Toast.makeText(
                        this@AdminActivity,
                        if (ok) "✅ Удалён" else "❌ Ошибка",
                        Toast.LENGTH_SHORT
                    ).show()
                    // The list is rebuilt only after a successful removal.
                    if (ok) loadAdminList()
                }
            }
            .setNegativeButton("Отмена", null)
            .show()
    }

    fun showAddAdminDialog() {
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // These padding values are raw pixels, not dp.
            setPadding(48, 24, 48, 8)
        }
        val etId = EditText(this).apply { hint = "Device ID пользователя" }
        val etLabel = EditText(this).apply { hint = "Метка (необязательно)" }
        layout.addView(etId)
        layout.addView(etLabel)

        AlertDialog.Builder(this)
            .setTitle("➕ Добавить администратора")
            .setView(layout)
            .setPositiveButton("Добавить") { _, _ ->
                val id = etId.text.toString().trim()
                val label = etLabel.text.toString().trim()
                // A blank ID shows a toast and sends nothing, while an empty label is allowed.
                if (id.isEmpty()) {
                    Toast.makeText(this, "Введите Device ID", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                lifecycleScope.launch {
                    // A false result shows one message that covers both an already existing admin
                    // and any other failure.
                    val ok = AdminApiService.addAdmin(adminToken, id, label)
                    Toast.makeText(
                        this@AdminActivity,
                        if (ok) "✅ Добавлен" else "❌ Уже существует или ошибка",
                        Toast.LENGTH_SHORT
                    ).show()
                    // The list is reloaded only after a successful add, so the new admin appears
                    // with its label.
                    if (ok) loadAdminList()
                }
            }
            .setNegativeButton("Отмена", null)
            .show()
    }
}
