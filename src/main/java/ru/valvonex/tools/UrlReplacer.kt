/*
 * Rewrites URLs by rule strings held in two volatile fields, one for k8s and one for notkube. A
 * rule string lists rules separated by "@@", and each rule is a regex and a replacement separated
 * by "%%". applyUrlReplacementInner applies the rules in order. setNotkubeCluster builds the
 * notkube string for a cluster name. In UI-test builds the init block calls it with the configured
 * cluster, or with "shield" when none is configured.
 */
package ru.valvonex.tools

import ru.valvonex.utils.BuildConfig
import java.util.regex.Pattern

/**
 * <h2>Метод для замены ссылок.</h2>
 * Если тестируем под конкретный кластер, то используем setNotkubeCluster().
 *
 * В случае с notkube ссылки заменяются так:
 * 'http(s)://api.valvonex.ru/' -> 'http://api.{cluster}.notkube.dev.valvonex.ru/',
 * 'http(s)://logger.lan/' -> 'http://logger.{cluster}.notkube.dev.valvonex.ru/',
 * 'http(s)://w.valvonex.ru/' -> 'http://widevine.{cluster}.notkube.dev.valvonex.ru/',
 * 'http(s)://rocket.valvonex.ru/' -> 'http://rocket.{cluster}.notkube.dev.valvonex.ru/',
 * 'http(s)://l1.valvonex.ru/' -> 'http://l1.{cluster}.notkube.dev.valvonex.ru/',
 * 'http(s)://l.valvonex.ru/' -> 'http://l.{cluster}.notkube.dev.valvonex.ru/'
 */
object UrlReplacer {
    /**
     * Pattern.split drops trailing empty pieces, so a trailing "@@" adds no empty rule.
     */
    private val mRulesSplit = Pattern.compile("@@")
    private val mReplacementSplit = Pattern.compile("%%")

    // если указано что-то, значит тест
    @Volatile
    private var sK8sReplacementRegex: String? = null
    @Volatile
    private var sNotkubeReplacementRegex: String? = null

    init {
        if (BuildConfig.IS_FOR_UI_TEST) {
            val cluster: String =
                if (BuildConfig.UITEST_CLUSTER.isEmpty()) "shield" else BuildConfig.UITEST_CLUSTER
            setNotkubeCluster(cluster)
        }
    }

    @JvmStatic
    fun applyUrlReplacement(url: String): String {
        val k8sRegExp = sK8sReplacementRegex
        val notkubeRegExp = sNotkubeReplacementRegex
        // Both fields null returns the URL unchanged. If only one is set, only that one is
        // applied. If both are set, k8s is applied first and notkube then runs on its output.
        return if (k8sRegExp == null && notkubeRegExp == null) {
            url
        } else if (k8sRegExp != null && notkubeRegExp == null) {
            applyUrlReplacementInner(url, k8sRegExp)
        } else if (k8sRegExp == null) {
            // Non-null here, because k8s is null and the first branch has already ruled out both
            // being null.
            applyUrlReplacementInner(url, notkubeRegExp!!)
        } else {
            // заданы обе замены: применяем их по очереди
            var replacedUrl = url
            replacedUrl = applyUrlReplacementInner(replacedUrl, k8sRegExp);
            replacedUrl = applyUrlReplacementInner(replacedUrl, notkubeRegExp!!);
            replacedUrl
        }
    }

    // если регулярка соответствует паттерну, меняем url
    private fun applyUrlReplacementInner(url: String, replacementRegExp: String?): String {
        var replacedUrl = url
        try {
            val rules = mRulesSplit.split(replacementRegExp)
            if (rules.isNotEmpty()) {
                for (replaceRule in rules) {
                    val replacePair = mReplacementSplit.split(replaceRule)
                    // A rule without "%%" yields one piece and is skipped. Text after a second
                    // "%%" is ignored.
                    if (replacePair.size > 1) {
                        val replacementRegex = replacePair[0]
                        val replacementString = replacePair[1]
                        // Every match is replaced, and any "$" or "\" in the replacement is read
                        // as a group reference or an escape.
                        replacedUrl = replacedUrl.replace(Regex(replacementRegex), replacementString)
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return replacedUrl
    }

    @JvmStatic
    fun setNotkubeCluster(cluster: String?) {
        // A null or empty cluster clears the notkube rules.
        sNotkubeReplacementRegex = if (!cluster.isNullOrEmpty()) getNotkubeRegexp(cluster) else null
    }

    private fun getNotkubeRegexp(cluster: String): String {
        // Правила разделены "@@", внутри правила регулярка и замена разделены "%%"
        return "^https?://api.valvonex.ru/%%http://api.$cluster.notkube.dev.valvonex.ru/" +
               "@@" +
               "^https?://logger.lan/%%http://logger.$cluster.notkube.dev.valvonex.ru/" +
               "@@" +
               "^https?://w.valvonex.ru/%%http://widevine.$cluster.notkube.dev.valvonex.ru/" +
               "@@" +
               "^https?://rocket.valvonex.ru/%%http://rocket.$cluster.notkube.dev.valvonex.ru/" +
               "@@" +
               "^https?://l1.valvonex.ru/%%http://l1.$cluster.notkube.dev.valvonex.ru/" +
               "@@" +
               "^https?://l.valvonex.ru/%%http://l.$cluster.notkube.dev.valvonex.ru/"
    }
}
