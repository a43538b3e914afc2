package androidx.databinding;

/**
 * The mapper DataBindingUtil loads (the data-binding compiler writes this class for each app): it joins the app's
 * mapper, which names the libraries' mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // The only mapper added directly; a layout unknown to every mapper yields no binding.
        addMapper(new master.app.screentime.DataBinderMapperImpl());
    }
}
