// Stand-in for the card service SDK (com.oplus.pantanal.seedling, another program): how the card
// service shows a card's data (page, panel, reminder, hosts on the lock screen).
package com.oplus.pantanal.seedling.update

import com.oplus.pantanal.seedling.bean.SeedlingHostEnum

data class SeedlingCardOptions(
    var pageId: String? = null,
    var milestone: Boolean = false,
    var grade: Int = 0,
    var notificationIdList: List<Int>? = null,
    var requestShowPanel: Boolean = false,
    var requestHideStatusBar: Boolean = false,
    var remindType: Int = 0,
    var lockScreenShowHostMap: Map<SeedlingHostEnum, Boolean>? = null
)
