/*
 * Regroups IesHelper post-processing output into id, name and content records. postProcess keeps
 * the caller's listener and passes the superclass an internal one. When that fires with error code
 * 0, it parses the nested matchInfo JSON and feeds each key entry to a Semantic accumulator. It
 * then sends the groups to the stored listener as a JSON array, with the same error code. The
 * field is read when the callback fires, so the latest postProcess call's listener gets the
 * result.
 */
package nlp;

import com.iflytek.aipsdk.ies.IIesListener;
import com.iflytek.aipsdk.ies.IesHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**对IesHelper的补充，将后处理结果整理为id、name、content的语义分组
 *
 */
public class IesCustomHelper extends IesHelper{
	
	
	/**构造函数中只需要调用父类的构造函数
	 * @param url
	 */
	public IesCustomHelper(String url)
	{
		super(url);
	}
	
	private IIesListener mIIesListener;
	
	/**保存调用方的监听器，后处理结果先经内部监听器整理后再回调给调用方
	 * @param params
	 * @param text
	 * @param listener
	 */
	@Override
	public void postProcess(final String params, String text, IIesListener listener)
	{
		mIIesListener = listener;
		super.postProcess(params, text, mPostProcessListener);
	}
	
	private IIesListener mPostProcessListener=new IIesListener() 
    {
        @Override
        public void onResult(String data, int errorId)
        {
			StringBuilder builder = new StringBuilder();
			if (errorId == 0) {
				/* 解析返回的data数据，按语义分组 */
				List<Semantic> routerList = new ArrayList<Semantic>();
				Semantic router = new Semantic();
				try {
					JSONTokener jsonParser = new JSONTokener(data.trim());
					JSONObject allResult = new JSONObject(jsonParser);
					// matchInfo is itself a JSON string, so it is parsed a second time to reach
					// the key array.
					String match = allResult.getString("matchInfo");
					JSONTokener jsonParser2 = new JSONTokener(match);
					JSONObject match2 = new JSONObject(jsonParser2);
					JSONArray result = match2.getJSONArray("key");
					for(int i=0; i< result.length(); i++)
					{
						JSONObject json = result.getJSONObject(i);
						String mean = json.getString("mean").trim();
						String text = json.getString("text").trim();
						Semantic group = null;
						// Test order matters: a mean containing "fullname" reaches the content
						// branch before the name test, and entries matching none of the keys are
						// skipped.
						if (mean.contains("id")) {
							// Keeps the part after the first %, e.g. "x%42" gives "42"; with no %,
							// indexOf is -1, so the whole mean is kept.
							group = router.insert("id", mean.substring(mean.indexOf("%") + 1));
						}
						else if (mean.contains("content") || mean.contains("fullname") || mean.contains("time") || mean.contains("date") || mean.contains("number")) {
							group = router.insert("content", text);
						}
						else if (mean.contains("name")) {
							group = router.insert("name", text);
						}
						if (group != null) {
							routerList.add(group);
						}
					}
					// Keeps the trailing open group unless all its fields are empty.
					if (!router.getId().isEmpty() || !router.getName().isEmpty() || !router.getContent().isEmpty()) {
						routerList.add(router);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				JSONArray results = new JSONArray();
				for (int i = 0; i < routerList.size(); i++) {
					try {
						JSONObject result = new JSONObject();
						result.put("id", routerList.get(i).getId());
						result.put("name", routerList.get(i).getName());
						result.put("content", routerList.get(i).getContent());
						results.put(result);
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
				builder.append(results.toString());
			}
			// A nonzero error code sends empty data; with no stored listener the result is
			// dropped.
			if (mIIesListener != null) {
				mIIesListener.onResult(builder.toString(), errorId);
			}
        }
    };
}
