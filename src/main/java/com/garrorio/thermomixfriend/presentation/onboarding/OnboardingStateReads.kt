/*
 * Lets the onboarding screen observe slices of its store through typed overloads. Each overload
 * takes one property object and returns a stream typed for that property. All of them share read,
 * which casts the untyped property reference to a KProperty1 and passes it to the store's select.
 * Overload resolution on the property object's own type picks the stream type, so a caller cannot
 * choose the wrong element type here. The cast is unchecked, so a property whose real value type
 * differs from the declared one only fails later, where a value is used.
 */
package com.garrorio.thermomixfriend.presentation.onboarding

import app.bluetooth.util.Store
import app.error.BluetoothError
import app.onboarding.BluetoothErrorPresentProperty
import app.onboarding.BluetoothErrorProperty
import app.onboarding.EnableBluetoothRequiredProperty
import app.onboarding.LocationEnabledCheckRequiredProperty
import app.onboarding.LocationErrorStateProperty
import app.onboarding.LocationExplanationDialogProperty
import app.onboarding.LocationSheetStateProperty
import app.onboarding.OnboardingCompleteProperty
import app.onboarding.OnboardingStageRefProperty
import app.onboarding.OverviewPresentProperty
import app.onboarding.location.LocationEvent
import app.onboarding.location.LocationState
import app.onboarding.location.OnboardingStage
import app.onboarding.location.OnboardingState
import io.reactivex.Observable
import kotlin.jvm.internal.PropertyReference1Impl
import kotlin.reflect.KProperty1

/*
 * The onboarding screen reads its state through the property objects of app.onboarding, which
 * are untyped property references; each read below names the type its property gives.
 */

@Suppress("UNCHECKED_CAST")
private fun <SubState : Any> Store<OnboardingState, LocationEvent>.read(property: PropertyReference1Impl): Observable<SubState> =
    select(property as KProperty1<OnboardingState, SubState>)

internal fun Store<OnboardingState, LocationEvent>.observe(property: EnableBluetoothRequiredProperty): Observable<Boolean> = read(property)

/**
 * This overload and the stage reference at the end both yield OnboardingStage values.
 */
internal fun Store<OnboardingState, LocationEvent>.observe(property: LocationEnabledCheckRequiredProperty): Observable<OnboardingStage> = read(property)

internal fun Store<OnboardingState, LocationEvent>.observe(property: LocationExplanationDialogProperty): Observable<Boolean> = read(property)

internal fun Store<OnboardingState, LocationEvent>.observe(property: BluetoothErrorPresentProperty): Observable<Boolean> = read(property)

/**
 * The only overload typed as BluetoothError; the one above gives only whether such an error is
 * shown.
 */
internal fun Store<OnboardingState, LocationEvent>.observe(property: BluetoothErrorProperty): Observable<BluetoothError> = read(property)

internal fun Store<OnboardingState, LocationEvent>.observe(property: LocationErrorStateProperty): Observable<Boolean> = read(property)

/**
 * LocationSheetStateProperty reads locationState, so this stream carries the LocationState of the
 * sheet.
 */
internal fun Store<OnboardingState, LocationEvent>.observe(property: LocationSheetStateProperty): Observable<LocationState> = read(property)

internal fun Store<OnboardingState, LocationEvent>.observe(property: OnboardingCompleteProperty): Observable<Boolean> = read(property)

internal fun Store<OnboardingState, LocationEvent>.observe(property: OverviewPresentProperty): Observable<Boolean> = read(property)

internal fun Store<OnboardingState, LocationEvent>.observe(property: OnboardingStageRefProperty): Observable<OnboardingStage> = read(property)
