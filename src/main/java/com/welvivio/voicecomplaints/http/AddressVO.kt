/*
 * Top level of the address tree returned by getAddress; a picker lists each entry by name, not
 * text.
 */
package com.welvivio.voicecomplaints.http

import com.contrarywind.interfaces.IPickerViewData

data class AddressVO(
    val children: List<AddrChildren>,
    val id: String,
    val name: String,
    val parentId: String,
    val text: String
) : IPickerViewData {

    override fun getPickerViewText(): String {
        return name
    }
}
