/*
 * Saves each MeasurementSystem it collects through the view model's measurement repository, so a
 * flow of unit choices can be collected straight into storage.
 */
package valsarel

import app.sizing.MeasurementSystem

import kotlinx.coroutines.flow.FlowCollector

internal class SaveMeasurementSystemCollector(val viewModel: SizeFinderViewModel) : FlowCollector<MeasurementSystem> {

   /**
    * Every emission is forwarded to the repository, which keeps it for the next open.
    */
   override suspend fun emit(value: MeasurementSystem) {
      val repository = viewModel.measurementRepository
      repository.saveMeasurementSystem(value)
   }
}
