/*
 * Builds the option objects and JSON data for the send and receive cards. baseOptions gives every
 * card the same page, grade and lock-screen setting, and each create method adjusts its own fresh
 * copy. buildSendingJsonObject fills the progress layout and buildResultJsonObject the end layout.
 * Each writes its version-specific flags first and then the shared text keys. The Mac, string and
 * confirm helpers reuse these two builders, so a key changed there reaches all of them.
 */
package com.oplus.solleto.seeding

import com.oplus.pantanal.seedling.bean.SeedlingHostEnum
import com.oplus.pantanal.seedling.update.SeedlingCardOptions
import org.json.JSONObject

/**
 * Options and data of the receive cards. Hosts from page version 2000000 (upk) read the B0/E4
 * keys, older ones isShowBtn and isReceiving.
 */
class SeedlingCardBuilder {
    companion object {
        /**
         * Each call returns a new options object, so the apply blocks below change only their own
         * copy. The status bar host is mapped to false for the lock screen.
         */
        private fun baseOptions() = SeedlingCardOptions(
            pageId = "pages/index",
            milestone = true,
            grade = 4,
            requestShowPanel = false,
            requestHideStatusBar = false,
            lockScreenShowHostMap = mapOf(SeedlingHostEnum.StatusBar to false)
        )

        /**
         * Delegates to the instance SendingSeedlingCard.getInstance returns, re-pushing its
         * current card.
         */
        fun refreshSendingCard() = SendingSeedlingCard.getInstance().refreshCurrentCard()

        /**
         * Identical to baseOptions, so requestShowPanel stays false.
         */
        fun createPanelHiddenOptions(): SeedlingCardOptions = baseOptions()

        fun createPanelShownOptions(): SeedlingCardOptions =
            baseOptions().apply {
                // Differs from the hidden options only in asking for the panel and setting
                // remindType.
                requestShowPanel = true
                remindType = 13
            }

        /** The page that offers to open what was received. */
        fun createSecondaryPageOptions(): SeedlingCardOptions =
            baseOptions().apply {
                // Switches from the index page to the secondary page and asks for the panel, but
                // leaves remindType as baseOptions has it.
                pageId = "pages/secondary"
                requestShowPanel = true
            }

        /**
         * Progress layout: upk hosts show B0 and the progress bar and hide E4 and the Lottie
         * animation; older hosts get isShowBtn and isReceiving set to true. With org.json, putting
         * a null assist removes the key, so assist_text is then absent.
         */
        fun buildSendingJsonObject(
            upk: Boolean, formattedNum: String, title: String, assist: String?, progress: Int
        ): JSONObject {
            val json = JSONObject()
            if (upk) {
                json.put("isB0Show", true)
                json.put("isE4Show", false)
                json.put("isShowProcess", true)
                json.put("isShowLottie", false)
            } else {
                json.put("isShowBtn", true)
                json.put("isReceiving", true)
            }
            json.put("capsule_title", formattedNum)
            json.put("title_text", title)
            json.put("assist_text", assist)
            json.put("progress", progress)
            return json
        }

        /**
         * Always builds the upk layout, whatever the host version.
         */
        fun buildMacReceiveJsonObject(formattedNum: String, title: String, assist: String?, progress: Int): JSONObject =
            buildSendingJsonObject(true, formattedNum, title, assist, progress)

        /**
         * Same data as buildSendingJsonObject, returned as a string; note that upk comes last in
         * this signature.
         */
        fun buildProgressCardJson(
            formattedNum: String, title: String, assist: String?, progress: Int, upk: Boolean
        ): String = buildSendingJsonObject(upk, formattedNum, title, assist, progress).toString()

        /**
         * End layout: isFail chooses the animation name, so isFail false gives lottie_a
         * {{$r('lotties.success_capsule')}} on upk hosts. Upk hosts hide B0, E4 and the progress
         * bar and show the Lottie animation; older hosts set both of their flags to false.
         * lottie_ad is written for every host.
         */
        fun buildResultJsonObject(
            upk: Boolean, capsuleTitle: String, title: String, assist: String?, isFail: Boolean
        ): JSONObject {
            val json = JSONObject()
            val lottie = if (isFail) "fail" else "success"
            if (upk) {
                json.put("isB0Show", false)
                json.put("isE4Show", false)
                json.put("isShowProcess", false)
                json.put("isShowLottie", true)
                json.put("lottie_a", "{{\$r('lotties.${lottie}_capsule')}}")
            } else {
                json.put("isShowBtn", false)
                json.put("isReceiving", false)
            }
            json.put("capsule_title", capsuleTitle)
            json.put("title_text", title)
            json.put("assist_text", assist)
            json.put("lottie_ad", "{{\$r('lotties.$lottie')}}")
            return json
        }

        /** A result that waits for the user: the card keeps its buttons. */
        fun buildConfirmJsonObject(
            upk: Boolean, capsuleTitle: String, title: String, assist: String?, isFail: Boolean
        ): JSONObject {
            // Starts from the result layout and then overrides it. isShowBtn becomes true on every
            // host, including upk ones, which otherwise never get the key. B0 is shown again on
            // upk hosts, and isConfirm is added.
            val json = buildResultJsonObject(upk, capsuleTitle, title, assist, isFail)
            json.put("isShowBtn", true)
            if (upk) json.put("isB0Show", true)
            json.put("isConfirm", true)
            return json
        }
    }
}
