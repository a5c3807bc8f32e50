/*
 * Runs the main VPN screen: it holds startup behind a privacy consent, then registers the device,
 * shows premium status and ads, and checks for an app update that can block connecting. State
 * flows one way: MainViewModel.uiState is collected through UiStateCollector into the public
 * render methods, and button clicks call back into the view model. The fields isNoAds,
 * isUpdateAvailable and interstitialAd are shared across the ad, payment and connect paths.
 * finishAppInit must set isNoAds before initAds runs, because every ad path reads that flag to
 * decide whether to load or show anything.
 */
package com.zenvilia.vpn

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import com.zenvilia.vpn.databinding.ActivityMainBinding
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : AppCompatActivity() {

    /**
     * Created lazily on first access from the three providers passed here, so it is tied to this
     * activity's ViewModelStore rather than rebuilt on every access.
     */
    val viewModel: MainViewModel by ViewModelLazy(MainViewModel::class, ViewModelStoreProvider(this), DefaultViewModelFactoryProvider(this), CreationExtrasProvider(null, this))
    /**
     * Assigned in onCreate before any listener or render method can touch it; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMainBinding
    /**
     * Holds an interstitial from the moment it loads until showInterstitialAd consumes it; null
     * means nothing is ready yet.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Set only for the instant between load and show inside loadAndShowAppOpenAd, then cleared
     * again.
     */
    private var appOpenAd: com.yandex.mobile.ads.appopenad.AppOpenAd? = null
    /**
     * Stays false until the registration result in finishAppInit says premium or noAds, so every
     * ad path treats the user as free until then.
     */
    private var isNoAds: Boolean = false
    /**
     * Written only by checkUpdateAutomatically; while true, the connect button opens the update
     * blocker instead of touching the VPN.
     */
    private var isUpdateAvailable: Boolean = false

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity is started. RESULT_OK means the user confirmed the system VPN
     * consent. Any other code, including a back press, is reported as denied.
     */
    val vpnPermissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            viewModel.onVpnPermissionGranted()
        } else {
            viewModel.onVpnPermissionDenied()
        }
    }
    
    /**
     * The result is ignored, so the app continues the same way whether notifications are allowed
     * or refused.
     */
    private val notificationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted -> }

    /**
     * UpdateManager is built on the first update check, not at construction.
     */
    val updateManager by lazy { UpdateManager(this) }

    /**
     * Together with lastTapTime, counts quick taps on the version label for setupVersionTap.
     */
    private var tapCount = 0
    private var lastTapTime = 0L

    /**
     * Order matters here: binding must be inflated before any setup reads it, and
     * setupUpdateChecker runs last so its version label is the one that stays on screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()
        // Overwritten at the end of onCreate by setupUpdateChecker, which shows only the part
        // before the hyphen.
        binding.tvVersion.text = "v2.1.0-standalone"
        
        setupVersionTap()

        setupClickListeners()
        observeState()
        // Either shows the consent dialog or goes straight to finishAppInit; nothing after this
        // line waits for the user's answer.
        checkPrivacyPolicy()
        // Token registration and the update check start on every launch, whether or not the
        // privacy dialog has been answered yet.
        registerFcmToken()
        setupUpdateChecker()
    }

    /**
     * Reads the stored consent flag. If consent was never given, the rest of startup is handed to
     * PrivacyAcceptedAction and declining closes the activity. Otherwise finishAppInit runs at
     * once.
     */
    private fun checkPrivacyPolicy() {
        val prefs = PrefsManager(this)
        if (!prefs.privacyAccepted) {
            // Not cancelable, so a back press or an outside tap cannot dismiss the dialog without
            // an explicit choice.
            showPrivacyDialog(onAccept = PrivacyAcceptedAction(prefs, this), onDecline = { finish() }, cancelable = false)
        } else { finishAppInit() }
    }

    /**
     * With both callbacks null, as from the privacy link, it becomes a read-only dialog with a
     * single close button. Passing onAccept or onDecline adds the matching action buttons.
     */
    private fun showPrivacyDialog(onAccept: (() -> Unit)? = null, onDecline: (() -> Unit)? = null, cancelable: Boolean = true) {
        // The TextView sits inside a ScrollView so the long text scrolls within the dialog instead
        // of being cut off.
        val sv = ScrollView(this)
        val tv = TextView(this)
        val policyText = """ПОЛИТИКА КОНФИДЕНЦИАЛЬНОСТИ И ПОЛЬЗОВАТЕЛЬСКОЕ СОГЛАШЕНИЕ
UMiX VPN — Версия 1.0 | Вступает в силу: 01.05.2025

━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
1. ОБЩИЕ ПОЛОЖЕНИЯ
━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
Настоящая Политика конфиденциальности (далее — «Политика») определяет порядок сбора, использования, хранения и защиты информации, которую UMiX VPN (далее — «Приложение», «Сервис», «Мы») получает от пользователей (далее — «Вы», «Пользователь»).

Использование Приложения означает безоговорочное согласие с настоящей Политикой. Если вы не согласны с условиями, пожалуйста, прекратите использование Приложения.

━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
2. ПРИНЦИП NO-LOG (ПОЛИТИКА НУЛЕВЫХ ЖУРНАЛОВ)
━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
UMiX VPN строго придерживается принципа No-Log Policy:

• Мы НЕ собираем и НЕ храним историю вашей интернет-активности
• Мы НЕ записываем посещённые вами сайты и URL-адреса
• Мы НЕ отслеживаем содержимое вашего трафика (DNS-запросы, сообщения, загрузки)
• Мы НЕ сохраняем временны́е метки подключений и отключений
• Мы НЕ фиксируем IP-адреса, которые вы посещали через VPN
• Мы НЕ продаём, НЕ передаём и НЕ раскрываем ваши данные третьим лицам

Данные принципы гарантируют вашу анонимность и конфиденциальность при использовании сервиса.

━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
3. ДАННЫЕ, КОТОРЫЕ МЫ ОБРАБАТЫВАЕМ
━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
Для корректной работы Приложения мы обрабатываем минимально необходимый объём данных:

3.1. Технический идентификатор устройства (Device ID):
— Генерируется локально на вашем устройстве на основе аппаратных характеристик
— Используется исключительно для создания персонального WireGuard-профиля
— Не позволяет идентифицировать вас лично
— Хранится в зашифрованном виде на вашем устройстве

3.2. Статус подписки:
— Информация о типе аккаунта (бесплатный / премиум)
— Не содержит платёжных данных или личной информации

3.3. Анонимная статистика (опционально):
— Общее количество установок приложения
— Не привязана к конкретному пользователю

━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
4. ТЕХНОЛОГИЯ VPN — WIREGUARD
━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
UMiX VPN использует протокол WireGuard® — современный, высокопроизводительный и безопасный VPN-протокол с открытым исходным кодом.

• Шифрование: ChaCha20, Poly1305, Curve25519, BLAKE2s
• Все данные передаются в зашифрованном виде
• VPN-туннель устанавливается исключительно по запросу пользователя
• При отключении VPN весь трафик возвращается в стандартный режим

━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
5. РЕКЛАМА
━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
Приложение использует Yandex Mobile Ads для показа рекламы. Рекламная сеть Яндекса может собирать анонимизированные данные для персонализации рекламы в соответствии с собственной политикой конфиденциальности Яндекс Рекламы. Вы можете ознакомиться с ней на сайте: yandex.ru/legal/confidential.

Мы не контролируем и не несём ответственности за данные, собираемые рекламными партнёрами.

━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
6. РАЗРЕШЕНИЯ ПРИЛОЖЕНИЯ
━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
Приложение запрашивает следующие разрешения Android:

• INTERNET — для установки VPN-соединения
• BIND_VPN_SERVICE / FOREGROUND_SERVICE — для работы VPN-туннеля в фоновом режиме
• RECEIVE_BOOT_COMPLETED — для восстановления VPN после перезагрузки устройства

Никакие другие разрешения (контакты, камера, микрофон, геолокация) не запрашиваются.

━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
7. ХРАНЕНИЕ ДАННЫХ И БЕЗОПАСНОСТЬ
━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
• Все локальные данные хранятся в зашифрованном хранилище Android (EncryptedSharedPreferences, AES-256-GCM)
• WireGuard-конфигурация (приватные ключи) хранится исключительно на вашем устройстве
• Мы применяем современные стандарты защиты данных
• Данные не передаются третьим лицам без вашего явного согласия

━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
8. ПРАВА ПОЛЬЗОВАТЕЛЯ (GDPR / Законодательство РФ)
━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
В соответствии с Федеральным законом № 152-ФЗ «О персональных данных» и Регламентом GDPR вы имеете право:

• Получить информацию о данных, которые мы обрабатываем
• Потребовать удаления ваших данных
• Отозвать согласие на обработку данных в любой момент
• Подать жалобу в регулирующий орган

Для реализации прав обращайтесь в поддержку: @example_support_bot

━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
9. ИСПОЛЬЗОВАНИЕ СЕРВИСА
━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
UMiX VPN предназначен исключительно для:
— Защиты интернет-соединения в публичных сетях Wi-Fi
— Обеспечения конфиденциальности передаваемых данных
— Легального обхода региональных блокировок

Запрещено использование Приложения для:
— Совершения противоправных действий
— Нарушения авторских прав
— Распространения вредоносного ПО
— Любой деятельности, противоречащей законодательству страны пользователя

━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
10. ИЗМЕНЕНИЯ ПОЛИТИКИ
━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
Мы оставляем за собой право вносить изменения в настоящую Политику. При существенных изменениях мы уведомим пользователей через Telegram-канал @example_channel или в обновлении приложения.

━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
11. КОНТАКТЫ
━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
По всем вопросам, связанным с конфиденциальностью:
• Telegram-канал: @example_channel
• Поддержка: @example_support_bot

© 2025 UMiX VPN. Все права защищены."""
        // setPadding and the extra line spacing are raw pixels, so spacing shrinks on dense
        // screens; textSize without a unit is in sp.
        tv.text = policyText; tv.setPadding(48, 32, 48, 32); tv.setTextColor(0xFF222222.toInt()); tv.textSize = 13f; tv.setLineSpacing(4f, 1f)
        sv.addView(tv)
        val builder = AlertDialog.Builder(this).setTitle("📋 О приложении и Политика конфиденциальности").setView(sv).setCancelable(cancelable)
        // A null listener on the close button just dismisses the dialog.
        if (onAccept != null) builder.setPositiveButton("✅ Принять и продолжить") { _, _ -> onAccept() } else builder.setPositiveButton("Закрыть", null)
        if (onDecline != null) builder.setNegativeButton("Отказаться (Выход)") { _, _ -> onDecline() }
        builder.show()
    }

    /**
     * Starts the view model's bootstrap and device registration, then continues in a coroutine
     * that needs the admin registration result before it can decide the premium state and the ads.
     */
    fun finishAppInit() {
        viewModel.bootstrap()
        viewModel.registerDevice()
        
        // lifecycleScope runs on the main thread and is cancelled when the activity is destroyed,
        // so the view writes after registerDevice returns happen on the UI thread.
        lifecycleScope.launch {
            val id = DeviceIdManager.getDeviceId(this@MainActivity)
            val regData = AdminApiService.registerDevice(id)
            applyBanner(regData.banner)
            
            val tvPremiumStatus = findViewById<android.widget.TextView>(R.id.tvPremiumStatus)
            // Either a premium status or a noAds flag alone is enough to treat the user as
            // ad-free.
            if (regData.deviceStatus == "premium" || regData.noAds) {
                isNoAds = true
                var daysLeft = 0L
                try {
                    // The expiry is parsed in the device's default time zone and truncated to
                    // whole days. For example, 2.5 days left gives 2 and "Premium (2 дн.)". Less
                    // than a day, a past expiry, a null value or a parse error all leave 0, which
                    // shows plain "Premium".
                    regData.premiumUntil?.let {
                        val sdf = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
                        val date = sdf.parse(it)
                        date?.let { d -> daysLeft = java.util.concurrent.TimeUnit.MILLISECONDS.toDays(d.time - System.currentTimeMillis()) }
                    }
                } catch (e: Exception) {}
                
                tvPremiumStatus?.text = if (daysLeft > 0) "Premium (" + daysLeft + " дн.)" else "Premium"
                tvPremiumStatus?.setTextColor(0xFFFFD700.toInt()) 
            } else {
                isNoAds = false
                tvPremiumStatus?.text = "Free бессрочно"
                tvPremiumStatus?.setTextColor(0xFF9CA3AF.toInt()) 
            }

            // НАЙТИ КНОПКУ "ОТКЛЮЧИТЬ РЕКЛАМУ"
            val btnDisableAds = findViewById<android.widget.LinearLayout?>(R.id.btnDisableAds)

            // Must come after isNoAds is set above, because initAds loads the banner and
            // interstitial only for free users.
            initAds() // Инициализация всегда
            
            if (!isNoAds) {
                // Only free users get the app-open ad, and it is shown as soon as it loads.
                loadAndShowAppOpenAd()
                // КНОПКА ВИДНА, ПОКА ПОКАЗЫВАЕТСЯ РЕКЛАМА
                btnDisableAds?.visibility = android.view.View.VISIBLE
            } else {
                // РЕКЛАМА ОТКЛЮЧЕНА — КНОПКА СКРЫТА
                btnDisableAds?.visibility = android.view.View.GONE
            }

            // The notification check and the permission prompt come only after registration, so
            // they use the same device id.
            checkInAppNotification(id)
            askNotificationPermission()

            // Passes a listener that holds this activity; the result is delivered to this
            // activity's UI.
            viewModel.fetchInstallCount(InstallCountListener(this@MainActivity))
        }
    }

    /**
     * Runs only on API 33 and above, where POST_NOTIFICATIONS is a runtime permission. If it is
     * already granted nothing happens. Otherwise a non-cancelable explanation leads straight to
     * the system prompt.
     */
    private fun askNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            when {
                ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED -> {
                }
                else -> {
                    AlertDialog.Builder(this)
                        .setTitle("Важные уведомления")
                        .setMessage("Для стабильной работы VPN, защиты от сбоев и получения новостей, пожалуйста, разрешите отправку уведомлений. Без этого приложение может работать некорректно.")
                        .setCancelable(false)
                        .setPositiveButton("Понятно") { _, _ ->
                            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                        }
                        .show()
                }
            }
        }
    }

    // =========================================================================
    //                            СЕКРЕТНОЕ МЕНЮ
    // =========================================================================

    private fun setupVersionTap() {
        // Each tap is compared with the previous tap, not the first one, so any run of taps no
        // more than 3 s apart keeps counting. Taps at 0, 1, 2, 3 and 4 s show "Ещё 2..." on the
        // fifth tap, and the seventh opens the check. A 3.5 s pause restarts the count, so that
        // tap counts as 1.
        binding.tvVersion.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - lastTapTime > 3000) { tapCount = 0 }
            lastTapTime = now
            tapCount++

            if (tapCount == 5) {
                Toast.makeText(this, "Ещё 2...", Toast.LENGTH_SHORT).show()
            }

            if (tapCount >= 7) {
                // Reset before the check, so further taps start a fresh count of seven.
                tapCount = 0
                openAdminIfAllowed()
            }
        }
    }

    private fun openAdminIfAllowed() {
        val id = DeviceIdManager.getDeviceId(this)
        // Qualified with the package to call the top-level function of the same name rather than
        // this member. The decision about access is made there, using the device id.
        lifecycleScope.launch { com.zenvilia.vpn.openAdminIfAllowed(this@MainActivity, id) }
    }

    // =========================================================================
    //                               БАННЕР
    // =========================================================================

    private fun applyBanner(banner: BannerInfo) {
        // A hidden or blank banner fades out over 300 ms and becomes GONE only when the fade ends,
        // so it keeps its space during the animation.
        if (!banner.visible || banner.text.isBlank()) {
            binding.bannerCard.animate().alpha(0f).setDuration(300).withEndAction { binding.bannerCard.visibility = android.view.View.GONE }.start()
            return
        }
        // The text is repeated with padding so the scrolling marquee looks continuous; a TextView
        // marquee only runs while the view is selected.
        binding.tvAdBanner.text = "  ${banner.text}          ${banner.text}  "
        binding.tvAdBanner.isSelected = true
        // The fade-in runs only when the card was not already visible, so new text on a shown
        // banner does not flash.
        if (binding.bannerCard.visibility != android.view.View.VISIBLE) {
            binding.bannerCard.alpha = 0f
            binding.bannerCard.visibility = android.view.View.VISIBLE
            binding.bannerCard.animate().alpha(1f).setDuration(400).start()
        }
    }

    private fun checkInAppNotification(deviceId: String) {
        // Delegates to the top-level showInAppNotification inside a lifecycle-bound coroutine, so
        // the work stops when the activity is destroyed.
        lifecycleScope.launch { showInAppNotification(this@MainActivity, deviceId) }
    }

    // =========================================================================
    //                         FCM TOKEN
    // =========================================================================

    private fun registerFcmToken() {
        // The success callback runs on the main thread, so the network registration is moved to
        // IO. A failed token request has no listener and is silently skipped.
        com.google.firebase.messaging.FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
            val id = DeviceIdManager.getDeviceId(this)
            lifecycleScope.launch(Dispatchers.IO) { com.zenvilia.vpn.registerFcmToken(id, token) }
        }
    }

    // =========================================================================
    //                       ЯНДЕКС РЕКЛАМА
    // =========================================================================

    private fun initAds() {
        // Runs again after every interstitial is shown, so the SDK init, banner setup and listener
        // are repeated each time. Any exception is printed and swallowed so ad problems never
        // break startup.
        try {
            // Инициализация SDK в Kotlin-стиле
            com.yandex.mobile.ads.common.MobileAds.initialize(this) {}

            // A sticky banner 320 dp wide, sized for this context.
            binding.bannerAdView.setAdSize(BannerAdSize.stickySize(this, 320))
            binding.bannerAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID")

            binding.bannerAdView.setBannerAdEventListener(object : com.yandex.mobile.ads.banner.BannerAdEventListener {
                // The ad container appears only after a banner actually loads; failures leave its
                // visibility unchanged.
                override fun onAdLoaded() { binding.llAdContainer.visibility = android.view.View.VISIBLE }
                override fun onAdFailedToLoad(error: AdRequestError) {}
                override fun onAdClicked() {}
                override fun onLeftApplication() {}
                override fun onReturnedToApplication() {}
                override fun onImpression(impressionData: com.yandex.mobile.ads.common.ImpressionData?) {}
            })
            // The banner listener is set for everyone, but ad-free users never request a banner or
            // an interstitial.
            if (!isNoAds) binding.bannerAdView.loadAd(AdRequest.Builder().build())

            if (!isNoAds) loadInterstitialAd()
        } catch (e: Exception) { e.printStackTrace() }
    }

    private fun loadInterstitialAd() {
        // A new loader per call. A failed load leaves interstitialAd as it was, which is null
        // after the previous ad was consumed.
        val loader = InterstitialAdLoader(this)
        loader.setAdLoadListener(object : com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener {
            override fun onAdLoaded(interstitialAd: com.yandex.mobile.ads.interstitial.InterstitialAd) {
                this@MainActivity.interstitialAd = interstitialAd
            }
            override fun onAdFailedToLoad(error: AdRequestError) {}
        })
        loader.loadAd(AdRequestConfiguration.Builder("YOUR_INTERSTITIAL_AD_UNIT_ID").build())
    }

    private fun loadAndShowAppOpenAd() {
        try {
            // The ad is shown the moment it loads and then dropped. A failed load only clears the
            // field, and the method never retries.
            val loader = com.yandex.mobile.ads.appopenad.AppOpenAdLoader(this)
            loader.setAdLoadListener(object : com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener {
                override fun onAdLoaded(openAd: com.yandex.mobile.ads.appopenad.AppOpenAd) {
                    appOpenAd = openAd; appOpenAd?.show(this@MainActivity); appOpenAd = null
                }
                override fun onAdFailedToLoad(error: AdRequestError) { appOpenAd = null }
            })
            loader.loadAd(AdRequestConfiguration.Builder("YOUR_APP_OPEN_AD_UNIT_ID").build())
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Shown after a free user taps connect. They can watch an ad, pay to disable ads, or skip,
     * which is allowed once per rolling 24 hours.
     */
    private fun showAdPromptDialog() {
        AlertDialog.Builder(this)
            .setTitle("Поддержка проекта")
            .setMessage("Посмотрите короткую рекламу — это помогает нам сохранять VPN бесплатным. Пропустить рекламу можно 1 раз в сутки.")
            .setCancelable(false)
            .setPositiveButton("👀 Смотреть") { _, _ -> showInterstitialAd() }
            .setNegativeButton("Пропустить") { dialog, _ ->
                val prefs = PrefsManager(this)
                val now = System.currentTimeMillis()
                // 24 × 60 × 60 × 1000 = 86,400,000 ms. A skip 20 hours after the last one gives
                // 72,000,000 ms, which is under the limit, so the user is told the limit is used
                // up and the interstitial is shown instead.
                if (now - prefs.lastAdSkipTime > 24 * 60 * 60 * 1000L) {
                    prefs.lastAdSkipTime = now; dialog.dismiss()
                    Toast.makeText(this, "Реклама пропущена. Следующий пропуск будет доступен через 24 часа.", Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(this, "Лимит пропусков исчерпан. Включаем рекламу...", Toast.LENGTH_SHORT).show()
                    showInterstitialAd()
                }
            }
            .setNeutralButton("💎 Отключить (50₽)") { _, _ -> startPaymentProcess() }
            .show()
    }

    /**
     * Ad-free users never see an interstitial. If one is ready it is shown once, cleared, and
     * initAds starts loading the next. If none is ready the user only gets a toast while initAds
     * retries, and the connection continues either way.
     */
    private fun showInterstitialAd() {
        if (isNoAds) return
        if (interstitialAd != null) {
            interstitialAd?.show(this)
            interstitialAd = null
            initAds()
        } else {
            Toast.makeText(this, "Реклама загружается...", Toast.LENGTH_SHORT).show()
            initAds()
        }
    }

    // =========================================================================
    //                    КНОПКИ И UI
    // =========================================================================

    private fun setupClickListeners() {
        // The update gate is checked first. Every VPN state then goes to onConnectButtonClicked,
        // and only a connect from DISCONNECTED by a free user also opens the ad prompt over the
        // connecting screen.
        binding.flConnectWrapper.setOnClickListener {
             // Блокируем подключение, если есть апдейт
             if (isUpdateAvailable) {
                 showUpdateBlockerDialog()
                 return@setOnClickListener
             }

            val state = viewModel.uiState.value.vpnState
            if (state == VpnState.CONNECTED) viewModel.onConnectButtonClicked()
            else if (state == VpnState.DISCONNECTED) { viewModel.onConnectButtonClicked(); if (!isNoAds) showAdPromptDialog() }
            else viewModel.onConnectButtonClicked()
        }

        val fullDeviceId = DeviceIdManager.getDeviceId(this)
        // Ids longer than 8 characters show the first 8 followed by "..."; shorter ids appear
        // whole. The copy button always copies the full id.
        val shortDeviceId = if (fullDeviceId.length > 8) fullDeviceId.substring(0, 8) + "..." else fullDeviceId
        binding.tvIdValue.text = shortDeviceId

        binding.btnIdCopy.setOnClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = android.content.ClipData.newPlainText("Device ID", fullDeviceId)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, "ID скопирован!", Toast.LENGTH_SHORT).show()
        }

        binding.btnTelegramChannel.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_android_channel"))) }
        binding.btnMaxChannel.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://max.ru/join/example-invite"))) }
        binding.btnTelegramSupport.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_support_bot"))) }
        
        // Its visibility is set later in finishAppInit; here it only gets the payment click.
        val btnDisableAds = findViewById<android.widget.LinearLayout?>(R.id.btnDisableAds)
        btnDisableAds?.setOnClickListener { startPaymentProcess() }

        binding.btnProfile.setOnClickListener { startActivity(Intent(this, ProfileActivity::class.java)) }
        binding.btnSplitTunnel.setOnClickListener { startActivity(Intent(this, SplitTunnelActivity::class.java)) }
        binding.btnShareVpn.setOnClickListener {
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, "UMiX VPN")
                putExtra(Intent.EXTRA_TEXT, "Бесплатный VPN без надоедливой рекламы! Скачай UMiX VPN и пользуйся быстрым интернетом без ограничений!\n\nПрямая ссылка на скачивание: https://downloads.example/static/downloads/app_public.apk")
            }
            // The chooser lets the user pick a sharing app each time instead of using a saved
            // default.
            startActivity(Intent.createChooser(shareIntent, "Поделиться"))
        }
        // The ids "FR" and "NL" must match both WgEasyApiService.getServerById and the checks in
        // updateServerBadges.
        binding.btnServerFrance.setOnClickListener { handleServerClick("FR") }
        binding.btnServerNl.setOnClickListener { handleServerClick("NL") }
        binding.tvPrivacyPolicy.setOnClickListener { showPrivacyDialog() }
        // Paints the badges for the current server once, at setup.
        updateServerBadges()
    }

    private fun handleServerClick(serverId: String) {
        val target = WgEasyApiService.getServerById(serverId)
        // Tapping the server that is already current does nothing. Otherwise the confirmation text
        // says whether an active connection will be dropped first.
        if (target.id == WgEasyApiService.currentServer.id) return
        val msg = if (viewModel.uiState.value.vpnState == VpnState.CONNECTED) "VPN отключится от ${WgEasyApiService.currentServer.name} и подключится к ${target.name}. Продолжить?" else "Переключиться на сервер ${target.name}?"
        AlertDialog.Builder(this).setTitle("Смена сервера").setMessage(msg).setPositiveButton("Да") { _, _ -> viewModel.switchServer(target) }.setNegativeButton("Нет", null).show()
    }

    /**
     * Resets both badges to the normal look, then highlights the current server. Any id other than
     * "FR" or "NL" leaves both unhighlighted.
     */
    fun updateServerBadges() {
        val curId = WgEasyApiService.currentServer.id
        binding.btnServerFrance.setBackgroundResource(R.drawable.bg_server_normal); binding.btnServerFrance.setTextColor(0xCCFFFFFF.toInt())
        binding.btnServerNl.setBackgroundResource(R.drawable.bg_server_normal); binding.btnServerNl.setTextColor(0xCCFFFFFF.toInt())
        if (curId == "FR") { binding.btnServerFrance.setBackgroundResource(R.drawable.bg_server_active); binding.btnServerFrance.setTextColor(0xFFFFFFFF.toInt()) }
        else if (curId == "NL") { binding.btnServerNl.setBackgroundResource(R.drawable.bg_server_active); binding.btnServerNl.setTextColor(0xFFFFFFFF.toInt()) }
    }

    /**
     * Collection runs for the whole life of lifecycleScope, including while the activity is in the
     * background, and ends only on destroy.
     */
    private fun observeState() { lifecycleScope.launch { viewModel.uiState.collect(UiStateCollector(this@MainActivity)) } }
    /**
     * Runs on every resume, so on first launch bootstrap runs here as well as in finishAppInit.
     */
    override fun onResume() { super.onResume(); viewModel.bootstrap(); viewModel.fetchInstallCount(InstallCountListener(this)) }
    fun renderStats(state: UiState) { binding.tvTrafficDown.text = getString(R.string.traffic_down, android.text.format.Formatter.formatShortFileSize(this, state.bytesReceived)); binding.tvTrafficUp.text = getString(R.string.traffic_up, android.text.format.Formatter.formatShortFileSize(this, state.bytesSent)) }
    /**
     * The connect button is enabled only in the two stable states, so taps during CONNECTING or
     * DISCONNECTING are ignored. State values not listed leave the screen unchanged.
     */
    fun renderVpnState(state: VpnState) {
        binding.flConnectWrapper.isEnabled = (state == VpnState.CONNECTED || state == VpnState.DISCONNECTED)
        when (state) {
            VpnState.CONNECTED -> { binding.tvStatus.text = getString(R.string.status_connected); binding.tvStatus.setTextColor(0xFF00E676.toInt()); binding.ivBtnRing.setImageResource(R.drawable.bg_btn_ring_green); binding.ivBtnPower.setColorFilter(0xFF00E676.toInt()) }
            VpnState.DISCONNECTED -> { binding.tvStatus.text = getString(R.string.status_disconnected); binding.tvStatus.setTextColor(0xFFCCCCCC.toInt()); binding.ivBtnRing.setImageResource(R.drawable.bg_btn_ring_gray); binding.ivBtnPower.setColorFilter(0xFF888888.toInt()) }
            VpnState.CONNECTING -> { binding.tvStatus.text = getString(R.string.status_connecting); binding.tvStatus.setTextColor(0xFF00B4FF.toInt()); binding.ivBtnRing.setImageResource(R.drawable.bg_btn_ring_blue); binding.ivBtnPower.setColorFilter(0xFF00B4FF.toInt()) }
            VpnState.DISCONNECTING -> { binding.tvStatus.text = getString(R.string.status_disconnecting); binding.tvStatus.setTextColor(0xFFCCCCCC.toInt()); binding.ivBtnRing.setImageResource(R.drawable.bg_btn_ring_blue); binding.ivBtnPower.setColorFilter(0xFF00B4FF.toInt()) }
            else -> {}
        }
    }
    /**
     * Loading can only disable the button, never re-enable it. Re-enabling depends on
     * renderVpnState running before this call in each update.
     */
    fun renderLoading(isLoading: Boolean) { binding.layoutLoading.visibility = if (isLoading) android.view.View.VISIBLE else android.view.View.GONE; binding.flConnectWrapper.isEnabled = binding.flConnectWrapper.isEnabled && !isLoading }
    /**
     * Retry asks the view model to fetch the config again; Закрыть just dismisses the dialog.
     */
    fun showError(message: String) { AlertDialog.Builder(this).setTitle("Ошибка").setMessage(message).setPositiveButton("Повторить") { _, _ -> viewModel.fetchConfig() }.setNegativeButton("Закрыть", null).show() }

    private fun setupUpdateChecker() {
        // "2.1.0-standalone".substringBefore("-") gives "2.1.0", shown as "v2.1.0".
        val localVer = "2.1.0-standalone".substringBefore("-")
        binding.tvVersion.text = "v" + localVer
        binding.tvVersion.setBackgroundResource(R.drawable.bg_badge_green) 
        
        binding.btnUpdate.visibility = android.view.View.VISIBLE
        binding.pbUpdate.visibility = android.view.View.GONE

        // This listener runs a manual re-check. checkUpdateAutomatically replaces it with a
        // download listener once an update is found.
        binding.btnUpdate.setOnClickListener {
            checkUpdateAutomatically()
        }

        checkUpdateAutomatically()
    }

    /**
     * Disables the button and shows the spinner until the result arrives. A null result is treated
     * the same as "up to date". When an update exists, isUpdateAvailable starts blocking connects
     * and the button is rewired so the next tap downloads through installUpdate.
     */
    private fun checkUpdateAutomatically() {
        binding.btnUpdate.isEnabled = false
        binding.btnUpdate.text = "Проверка..."
        binding.pbUpdate.visibility = android.view.View.VISIBLE

        lifecycleScope.launch {
            // The installed build number passed to UpdateManager, which compares it with the
            // server's version.
            val currentVersionCode = 73
            val updateInfo = updateManager.checkForUpdate(currentVersionCode)

            binding.pbUpdate.visibility = android.view.View.GONE

            if (updateInfo != null) {
                if (updateInfo.isAvailable) {
                    isUpdateAvailable = true
                    binding.tvVersion.setBackgroundResource(R.drawable.bg_badge_red)
                    binding.btnUpdate.text = "Обновить"
                    binding.btnUpdate.isEnabled = true

                    // Если уже есть обновление - при нажатии сразу стартуем скачку
                    binding.btnUpdate.setOnClickListener {
                        binding.btnUpdate.isEnabled = false
                        binding.btnUpdate.text = "Загрузка..."
                        binding.pbUpdate.visibility = android.view.View.GONE
                        binding.pbDownload.visibility = android.view.View.VISIBLE
                        binding.pbDownload.progress = 0

                        lifecycleScope.launch {
                            installUpdate(this@MainActivity, updateInfo)
                        }
                    }
                } else {
                    isUpdateAvailable = false
                    binding.tvVersion.setBackgroundResource(R.drawable.bg_badge_green)
                    binding.btnUpdate.text = "Актуально"
                    binding.btnUpdate.isEnabled = false
                }
            } else {
                isUpdateAvailable = false
                binding.tvVersion.setBackgroundResource(R.drawable.bg_badge_green)
                binding.btnUpdate.text = "Актуально"
                binding.btnUpdate.isEnabled = false
            }
        }
    }

    /**
     * The user cannot dismiss it: they either re-run the update check or close the activity.
     */
    private fun showUpdateBlockerDialog() {
        AlertDialog.Builder(this)
            .setTitle("Доступно обновление")
            .setMessage("Для продолжения работы необходимо обновить приложение до последней версии.")
            .setCancelable(false)
            .setPositiveButton("Обновить") { _, _ -> checkUpdateAutomatically() }
            .setNegativeButton("Выход") { _, _ -> finish() }
            .show()
    }

    /**
     * Disables the ad-removal button for the whole request and re-enables it in finally, whatever
     * the outcome. A success opens the confirmation URL. A server reply without success, a non-200
     * status and any exception each go to their own error handler, always on the main thread.
     */
    private fun startPaymentProcess() {
        val btnDisableAds = findViewById<android.widget.LinearLayout?>(R.id.btnDisableAds)
        btnDisableAds?.isEnabled = false
        Toast.makeText(this, "Создание платежа...", Toast.LENGTH_SHORT).show()

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val con = URL(ServerUrls.resolve("https://203.0.113.10/api/payment/create")).openConnection() as HttpURLConnection
                // Connecting and each read are capped at 8 s, so a dead server ends in the catch
                // branch instead of hanging.
                con.connectTimeout = 8000
                con.readTimeout = 8000
                con.requestMethod = "POST"
                con.setRequestProperty("Content-Type", "application/json")
                con.doOutput = true

                val deviceId = DeviceIdManager.getDeviceId(this@MainActivity)
                val jsonInputString = "{\"device_id\": \"$deviceId\"}"

                // The body is written and the stream closed before responseCode is read, because
                // reading the response code is what sends the request.
                con.outputStream.use { os ->
                    val input = jsonInputString.toByteArray(Charsets.UTF_8)
                    os.write(input, 0, input.size)
                }

                if (con.responseCode == HttpURLConnection.HTTP_OK) {
                    val response = con.inputStream.bufferedReader().use { it.readText() }
                    val json = org.json.JSONObject(response)

                    // optBoolean returns false when the key is missing, so an incomplete reply
                    // goes to the payment error path.
                    if (json.optBoolean("success")) {
                        val url = json.optString("confirmation_url")
                        withContext(Dispatchers.Main) {
                            openPaymentUrl(this@MainActivity, url)
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            showPaymentError(this@MainActivity, json)
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        showServerError(this@MainActivity, con)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    showNetworkError(this@MainActivity)
                }
            } finally {
                // Runs after success, failure and error alike, so the button never stays disabled
                // after a finished request.
                withContext(Dispatchers.Main) {
                    enableAdsButton(btnDisableAds)
                }
            }
        }
    }
}
