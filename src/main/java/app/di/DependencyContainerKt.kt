/*
 * Top-level accessors that check for, or demand, an assigned DependencyContainer.
 */
package app.di

import core.CoreDependencyContainer

/**
 * This is true only when both containers are assigned.
 */
val isReady: Boolean get() = DependencyContainer.instance != null && CoreDependencyContainer.instance != null

val requireContainer: DependencyContainer get() = DependencyContainer.instance ?: throw IllegalStateException("DependencyContainer has to be setup first!")
