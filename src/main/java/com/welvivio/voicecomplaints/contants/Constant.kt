/*
 * Compile-time constants shared by the app: a request code, a preferences file name and its key
 * names, debug and release base URLs, and flag keys.
 */
package com.welvivio.voicecomplaints.contants

object Constant {
    const val REQUEST_CODE_CHOOSE = 23
    const val SP_FILE_NAME = "langyue_file_name"
    const val NAME = "name"
    const val PHONE = "phone"
    const val HEADER_URL = "header_url"
    const val USER_ID = "user_id"
    const val PRE_TIME = "pre_time"
    const val LAST_TIME = "last_time"
    /**
     * Both base URLs end with a slash, which Retrofit needs to resolve relative endpoint paths.
     */
    const val BASE_URL_DEBUG = "http://203.0.113.71:8081/"
    const val BASE_URL_RELEASE = "https://petition-portal.example/"

    const val SYSDICT = "sysDict" //数据字典 type
    const val ADD_TEST_DATA = "add_test_data" // 添加测试数据
    const val CHAT_POSITION = "chat_position" // 获取聊天消息的最后一个postion
    const val TOKEN_KEY_B = ""

    const val HasClickList = "HasClickList";
    const val HasSelectPhotos = "HasSelectPhotos";
    const val HasSelectAddress = "HasSelectAddress";

}
