package master.app.screentime.modules.screentime.data

class ScreenTimeData
