package master.app.screentime.modules.lock.choose

import master.app.screentime.utils.AppInfoLoader

/** Binding adapters of the app chooser's rows (the component's getChooseViewModel()); they load labels and icons with the loader. */
class ChooseViewModel(val appInfoLoader: AppInfoLoader)
