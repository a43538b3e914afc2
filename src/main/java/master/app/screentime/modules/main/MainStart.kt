package master.app.screentime.modules.main

// ScreenTimeMainActivity.onCreate calls these two; no code or resource of the app says what they load, so they do
// nothing.
fun loadMainDefaults() {
}

/**
 * Left empty like loadMainDefaults, so calling it changes nothing.
 */
fun loadMainSettings() {
}
