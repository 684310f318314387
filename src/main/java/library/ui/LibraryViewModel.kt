package library.ui

/** The library screen's view model, under the name the library UI uses. */
typealias LibraryViewModel = library.LibraryViewModel
