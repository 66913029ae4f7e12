/*
 * Do-nothing callback for groups-tables block items, used as the more-click handler in
 * GroupsTablesBlockViewHolderFactory.
 */
package com.talnemex.smartphone.screens

import com.talnemex.common.content.sport.tables.GroupsTablesBlockItem

internal object EmptyGroupsTablesBlockItemListener : (GroupsTablesBlockItem) -> Unit {
    override fun invoke(item: GroupsTablesBlockItem) {
    }
}
