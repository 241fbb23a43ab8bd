/*
 * Builds a fixed list of expression packs from drawable resources once, then looks up expressions
 * by their short resource name. getInstance creates the single manager from the application
 * context, and the constructor fills the list through loadExpressions. That method calls
 * addDrawableExpression for each drawable, which pairs it with a matching "_png" drawable and
 * passes both to addExpression, which stores a shortened name. findExpression later splits a name
 * such as "elnoren_5" at its first underscore to pick the pack, then asks that pack for the entry.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.text.TextUtils;

import com.elnoren.core.ResourceHelper;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.bean.ExpressionInfo;
import com.elnoren.mobile.chat.bean.ExpressionPack;
import com.elnoren.mobile.common.BaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：加载表情文件，共用
 */
public class ExpressionManager extends BaseManager {
    /**
     * Created by the first getInstance call; later calls return it and ignore whatever context
     * they pass.
     */
    private static ExpressionManager instance;
    private List<ExpressionPack> packs;

    protected ExpressionManager(Context context) {
        super(context);

        // The list has to exist before loadExpressions runs, because that method adds the pack to
        // it.
        packs = new ArrayList<ExpressionPack>();
        loadExpressions();
    }

    /**
     * Stores only the application context taken from the argument, never the passed context
     * itself.
     */
    public static ExpressionManager getInstance(Context context) {
        if (instance == null) {
            instance = new ExpressionManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Builds one pack named "elnoren". findExpression derives the pack name from the text before
     * the first underscore, so every entry name here must start with "elnoren_".
     */
    private void loadExpressions() {
        ExpressionPack pack = new ExpressionPack();
        pack.setName("elnoren");
        pack.setTitle("示例表情");

        addDrawableExpression(pack, R.drawable.expression_elnoren_1, "微笑");
        addDrawableExpression(pack, R.drawable.expression_elnoren_2, "生气");
        addDrawableExpression(pack, R.drawable.expression_elnoren_3, "得意~");
        addDrawableExpression(pack, R.drawable.expression_elnoren_4, "惊讶");
        addDrawableExpression(pack, R.drawable.expression_elnoren_5, "大哭");
        addDrawableExpression(pack, R.drawable.expression_elnoren_6, "色");
        addDrawableExpression(pack, R.drawable.expression_elnoren_7, "衰");
        addDrawableExpression(pack, R.drawable.expression_elnoren_8, "困死了");
        addDrawableExpression(pack, R.drawable.expression_elnoren_9, "不是吧？");
        addDrawableExpression(pack, R.drawable.expression_elnoren_10, "史大大");
        addDrawableExpression(pack, R.drawable.expression_elnoren_11, "奸笑");
        addDrawableExpression(pack, R.drawable.expression_elnoren_12, "晕了");
        addDrawableExpression(pack, R.drawable.expression_elnoren_13, "求关注");
        addDrawableExpression(pack, R.drawable.expression_elnoren_14, "尬聊");
        addDrawableExpression(pack, R.drawable.expression_elnoren_15, "爱学习");
        addDrawableExpression(pack, R.drawable.expression_elnoren_16, "奋斗");
        addDrawableExpression(pack, R.drawable.expression_elnoren_17, "对不起");
        addDrawableExpression(pack, R.drawable.expression_elnoren_18, "我爱示例平台");
        addDrawableExpression(pack, R.drawable.expression_elnoren_19, "谢谢啦");
        addDrawableExpression(pack, R.drawable.expression_elnoren_20, "馋死了");
        addDrawableExpression(pack, R.drawable.expression_elnoren_21, "生日快乐");
        addDrawableExpression(pack, R.drawable.expression_elnoren_22, "么么哒");
        addDrawableExpression(pack, R.drawable.expression_elnoren_23, "有点慌");
        addDrawableExpression(pack, R.drawable.expression_elnoren_24, "吃西瓜");

        packs.add(pack);
    }

    /**
     * Returns the manager's own list rather than a copy, so changes made by callers affect later
     * findExpression lookups.
     */
    public List<ExpressionPack> getPacks() {
        return packs;
    }

    /**
     * The stored name drops everything up to the first underscore. For example,
     * "expression_elnoren_3" becomes "elnoren_3", which is the form findExpression expects.
     */
    private void addExpression(ExpressionPack pack, int resId,
                               int itemResId, String description) {
        ExpressionInfo info = new ExpressionInfo();
        String resName = context.getResources().getResourceEntryName(resId);
        info.setResId(resId);
        // A name without any underscore makes indexOf return -1, so substring(0) keeps the whole
        // name.
        info.setResName(resName.substring(resName.indexOf("_")+1));
        info.setItemResId(itemResId);
        info.setDescription(description);
        pack.addExpression(info);
    }

    /**
     * Each drawable needs a sibling drawable with the same entry name plus "_png". For example,
     * expression_elnoren_1 pairs with expression_elnoren_1_png.
     */
    private void addDrawableExpression(ExpressionPack pack, int resId, String description) {
        String resName = context.getResources().getResourceEntryName(resId);
        // For R.drawable.expression_elnoren_2 the entry name is "expression_elnoren_2", so this
        // looks up "expression_elnoren_2_png". The result becomes itemResId, while resId stays the
        // base drawable.
        int itemResId = ResourceHelper.getDrawableId(context, resName + "_png");

        addExpression(pack, resId, itemResId, description);
    }

    public ExpressionInfo findExpression(String resName) {
        // The name must contain an underscore: without one, indexOf returns -1 and substring(0,
        // -1) throws. For "elnoren_12" the pack name is "elnoren".
        String packName = resName.substring(0, resName.indexOf("_"));
        for (ExpressionPack pack : packs) {
            if (TextUtils.equals(pack.getName(), packName)) {
                // The first pack with a matching name ends the search, and its lookup result is
                // returned as is without trying other packs.
                return pack.getExpression(resName);
            }
        }
        // Reached only when no pack has the name taken from the prefix.
        return null;
    }
}
