/*
 * Parses the mosaic asset XML named by AccountManager's mosaic config into a list of MosaicGroup
 * objects, each holding thumbnail and shader paths built from comma-separated indexes. The
 * constructor stores the list in a static field, getInstance runs that constructor on the first
 * call, and getGroups returns the stored list afterwards. An unreadable asset or malformed XML
 * leaves getGroups returning null.
 */
package app.theme;

import android.content.Context;

import com.prisario.photoeditor.entity.MosaicGroup;

import app.editor.loading.AccountManager;
import common.AppContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 马赛克纹理组元数据加载器，采用懒加载的单例模式。
 *
 * 首次调用 {@link #getInstance()} 时从 Assets 目录下的
 * 马赛克 XML 文件中解析所有 {@link MosaicGroup} 条目并缓存，
 * 后续调用直接返回缓存结果。
 */
public class MosaicGroupLoader {

    /**  已解析的马赛克组列表，进程级共享 */
    private static List groups;
    /**  单例实例 */
    private static MosaicGroupLoader instance;

    private MosaicGroupLoader(Context context) {
        try {
            String assetName = AccountManager.getInstance().getConfig().getMosaicConfig().getAssetPath();
            InputStream xmlStream = context.getAssets().open(assetName);
            // If open throws, this assignment is skipped and groups keeps its previous value, null
            // on a first load; a parse error instead assigns the null returned by parseGroups.
            groups = parseGroups(xmlStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取马赛克组加载器单例，首次调用时初始化并缓存。
     *
     * @return 全局唯一的 {@code MosaicGroupLoader} 实例
     */
    public static MosaicGroupLoader getInstance() {
        // The instance is built once with the application context and is not rebuilt, so a later
        // change to the mosaic config is not picked up.
        if (instance == null) {
            instance = new MosaicGroupLoader(AppContext.getInstance().getContext());
        }
        return instance;
    }

    /**
     * 从 XML 输入流中解析马赛克纹理组列表。
     *
     * XML 结构示例：
     * <pre>
     * &lt;group name="XXX"&gt;
     *   &lt;mosaicIndex&gt;1,2,3,...&lt;/mosaicIndex&gt;
     * &lt;/group&gt;
     * </pre>
     *
     * @param inputStream XML 资源输入流
     * @return 解析后的 {@link MosaicGroup} 列表，解析失败返回 null
     */
    private static List parseGroups(InputStream inputStream) {
        List result = new ArrayList();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inputStream, "utf-8");
            MosaicGroup currentGroup = null;
            for (int event = parser.getEventType();
                 event != XmlPullParser.END_DOCUMENT;
                 event = parser.next()) {
                switch (event) {
                    case XmlPullParser.START_TAG: {
                        String tagName = parser.getName();
                        // A new group starts at each group start tag; its name is null when the
                        // tag has no name attribute.
                        if (tagName != null && tagName.equals("group")) {
                            currentGroup = new MosaicGroup();
                            String groupName = parser.getAttributeValue(null, "name");
                            currentGroup.setGroup(groupName);
                        }
                        if (tagName != null && tagName.equals("mosaicIndex")
                                && currentGroup != null) {
                            ArrayList<MosaicGroup.MosaicEntity> mosaicList = new ArrayList<>();
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, which the loop's next() then steps past.
                            String rawText = parser.nextText();
                            for (String idx : rawText.trim().split(",")) {
                                // For the text "3, 7" each index is trimmed, so the first entry
                                // gets the thumbnail assetPrefix + "mosaic/3_thumb.webp" and the
                                // shader path "mosaic/3_shader.webp"; only the thumbnail path
                                // carries the asset prefix.
                                String thumbPath = EditorPaths.assetPrefix
                                        + "mosaic/"
                                        + idx.trim()
                                        + "_thumb.webp";
                                String shaderPath = "mosaic/"
                                        .concat(idx.trim())
                                        .concat("_shader.webp");
                                mosaicList.add(new MosaicGroup.MosaicEntity(thumbPath, shaderPath));
                            }
                            currentGroup.setMosaicList(mosaicList);
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        // A group is added at its end tag whether or not a mosaicIndex was seen
                        // inside it, so its mosaic list may never have been set.
                        if (parser.getName().equals("group")) {
                            result.add(currentGroup);
                        }
                        break;
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            // Any parse or read error discards the groups already collected and returns null
            // instead of a partial list.
            return null;
        }
        return result;
    }

    /**
     * 获取所有已解析的马赛克纹理组列表。
     *
     * @return 马赛克组列表，若初始化失败则为 null
     */
    public List getGroups() {
        return groups;
    }
}
