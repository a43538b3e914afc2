package master.app.screentime.modules.screentime.widget

/** The day of the week (0 = Sunday) selected in the plus report, shared by its week pages. */
object WeekSelection {
    /**
     * One value for the whole process, kept as pages change; starts on Sunday.
     */
    var selected = 0
}
