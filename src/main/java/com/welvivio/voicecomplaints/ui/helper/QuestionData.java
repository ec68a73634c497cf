/*
 * Builds the scripted assistant messages that open a voice-complaint chat, as lists of ChatTable
 * rows the caller can show or store. Both builders first reset the HasClickList, HasSelectAddress
 * and HasSelectPhotos preference flags to false. They then create rows that share userId, an empty
 * header, the LEFT item type and the current time, and differ only in content and contentType.
 * initGuideQuestion returns the greeting, the category question and the five category options.
 * initQuestion returns the location prompt followed by a caller-supplied text.
 */
package com.welvivio.voicecomplaints.ui.helper;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.welvivio.voicecomplaints.adapter.ChatAdapter;
import com.welvivio.voicecomplaints.greendao.table.ChatTable;

import java.util.ArrayList;
import java.util.List;

public class QuestionData {


    /**
     * The five QUESTION_TYPE strings are the category choices, and initGuideQuestion serialises
     * them in the order 1 to 5.
     */
    public static final String QUESTION_TYPE_1 = "要求解决某事";

    public static final String QUESTION_TYPE_2 = "对某个决定（处理）不服";

    public static final String QUESTION_TYPE_3 = "反映某人或单位违法违纪问题";

    public static final String QUESTION_TYPE_4 = "提出意见建议";

    public static final String QUESTION_TYPE_5 = "反映其他情况";

    public static final String QUESTION_TYPE_CHILD_1 = "要求哪个地方或哪个部门解决什么事情？并详细描述主要事实和理由？";
    public static final String QUESTION_TYPE_CHILD_2 = "对哪个地方或哪个部门作出的决定或处理不服？并详细描述主要事实和理由？";
    public static final String QUESTION_TYPE_CHILD_3 = "要求查处哪个单位，哪一级干部，哪个方面的问题？并详细描述主要事实和理由？";
    public static final String QUESTION_TYPE_CHILD_4 = "对哪个方面提出哪些建议？ ";
    public static final String QUESTION_TYPE_CHILD_5 = "主要反映哪个方面哪些情况？ ";

    /**
     * Every row built here carries this value as its user id; it is public and not final, so other
     * code can change the id these rows carry.
     */
    public static String userId = "question";

    /**
     * 初始化默认选项
     */
    public static List<ChatTable> initGuideQuestion(String currentUserNm, String currentUserId) {
        // Each builder puts all three flags back to false before building rows, so code that reads
        // them after this call sees false.
        SPUtils.getInstance().put("HasClickList",false);
        SPUtils.getInstance().put("HasSelectAddress",false);
        SPUtils.getInstance().put("HasSelectPhotos",false);
        List<ChatTable> chatTableList = new ArrayList<>();
        ChatTable chatTableInfo1 = new ChatTable();
        // currentUserId, not the name, is placed before the greeting, followed by " :" and a
        // newline and tab; the name goes into setName instead.
        chatTableInfo1.setContent(currentUserId + " :\n\t" + "您好！欢迎使用宁夏网上信访投诉平台语音投诉功能，您可以点击底部语音按钮，用普通话反映问题，也可以直接输入文字方式反映问题。");
        chatTableInfo1.setContentType(1);
        chatTableInfo1.setHeader("");
        chatTableInfo1.setItemType(ChatAdapter.LEFT);
        chatTableInfo1.setUserId(userId);
        chatTableInfo1.setName(currentUserNm);
        chatTableInfo1.setTime(System.currentTimeMillis());

        ChatTable chatTableInfo5 = new ChatTable();
        chatTableInfo5.setContent("您反映的问题属于哪个类别？请在以下选项中选择。");
        chatTableInfo5.setContentType(1);
        chatTableInfo5.setHeader("");
        chatTableInfo5.setItemType(ChatAdapter.LEFT);
        chatTableInfo5.setUserId(userId);
        chatTableInfo5.setName(currentUserNm);
        chatTableInfo5.setTime(System.currentTimeMillis());

        List<String> stringList = new ArrayList<>();
        stringList.add(QUESTION_TYPE_1);
        stringList.add(QUESTION_TYPE_2);
        stringList.add(QUESTION_TYPE_3);
        stringList.add(QUESTION_TYPE_4);
        stringList.add(QUESTION_TYPE_5);
        ChatTable chatTableInfo6 = new ChatTable();
        // Here contentType 2 marks the row whose content is a JSON array of option strings, e.g.
        // ["要求解决某事","对某个决定（处理）不服",...] with the five categories in order.
        chatTableInfo6.setContent(new Gson().toJson(stringList));
        chatTableInfo6.setContentType(2);
        chatTableInfo6.setHeader("");
        chatTableInfo6.setItemType(ChatAdapter.LEFT);
        chatTableInfo6.setUserId(userId);
        chatTableInfo6.setName(currentUserNm);
        chatTableInfo6.setTime(System.currentTimeMillis());
        // Rows are added greeting first, then the category question, then the options, so the
        // returned list reads in that order.
        chatTableList.add(chatTableInfo1);
        chatTableList.add(chatTableInfo5);
        chatTableList.add(chatTableInfo6);
        return chatTableList;
    }

    public static List<ChatTable> initQuestion(String currentUserNm, String title) {
        SPUtils.getInstance().put("HasClickList",false);
        SPUtils.getInstance().put("HasSelectAddress",false);
        SPUtils.getInstance().put("HasSelectPhotos",false);
        List<ChatTable> chatTableList = new ArrayList<>();
        ChatTable chatTableInfo1 = new ChatTable();
        chatTableInfo1.setContent("您反映的事发生在哪里？请选择");
        // In this file contentType 3 is used only for this location prompt.
        chatTableInfo1.setContentType(3);
        chatTableInfo1.setHeader("");
        chatTableInfo1.setItemType(ChatAdapter.LEFT);
        chatTableInfo1.setUserId(userId);
        chatTableInfo1.setName(currentUserNm);
        chatTableInfo1.setTime(System.currentTimeMillis());

        ChatTable chatTableInfo2 = new ChatTable();
        // title is stored as given, with no prefix added.
        chatTableInfo2.setContent(title);
        chatTableInfo2.setContentType(1);
        chatTableInfo2.setHeader("");
        chatTableInfo2.setItemType(ChatAdapter.LEFT);
        chatTableInfo2.setUserId(userId);
        chatTableInfo2.setName(currentUserNm);
        chatTableInfo2.setTime(System.currentTimeMillis());

        // The location prompt is added before title, so it comes first in the returned list.
        chatTableList.add(chatTableInfo1);
        chatTableList.add(chatTableInfo2);

        return chatTableList;

    }

}
