/*
 * Plugs Gson-based conversion into ARouter as its serialization service, so object parameters
 * passed through routes are converted to and from JSON by GsonUtils.
 */
package qsbk.app.core.arouter;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.SerializationService;

import java.lang.reflect.Type;

import qsbk.app.core.utils.GsonUtils;

@Route(path = ARouterConstants.Config.SERIALIZE_SERVICE)
public class ARouterSerializeService implements SerializationService {

    @Override
    public <T> T json2Object(String input, Class<T> clazz) {
        return GsonUtils.fromJson(input, clazz);
    }

    @Override
    public String object2Json(Object instance) {
        return GsonUtils.toJson(instance);
    }

    /**
     * The Type overload lets callers parse generic types such as parameterized lists, which a
     * Class object alone cannot express.
     */
    @Override
    public <T> T parseObject(String input, Type clazz) {
        return GsonUtils.fromJson(input, clazz);
    }

    @Override
    public void init(Context context) {

    }
}
