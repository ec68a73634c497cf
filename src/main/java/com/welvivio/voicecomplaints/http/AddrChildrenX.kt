/*
 * Leaf level of the address tree, with no children; a picker shows it by name.
 */
package com.welvivio.voicecomplaints.http

import com.contrarywind.interfaces.IPickerViewData

data class AddrChildrenX(
    val id: String,
    val name: String,
    val parentId: String,
    val text: String
) : IPickerViewData {

    override fun getPickerViewText(): String {
        return name
    }
}
