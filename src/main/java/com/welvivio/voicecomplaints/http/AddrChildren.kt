/*
 * Middle level of the address tree: it holds leaf entries, and a picker shows it by name.
 */
package com.welvivio.voicecomplaints.http

import com.contrarywind.interfaces.IPickerViewData

data class AddrChildren(
    val children: List<AddrChildrenX>,
    val id: String,
    val name: String,
    val parentId: String,
    val text: String
) : IPickerViewData {

    override fun getPickerViewText(): String {
        return name
    }
}
