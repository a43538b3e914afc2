package master.app.screentime.modules.main

// ScreenTimeMainActivity.onCreate calls these two; no code or resource of the app says what they load (core.md M23),
// so they do nothing until that is known.
fun loadMainDefaults() {
}

fun loadMainSettings() {
}
