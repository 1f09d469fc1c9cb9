package valsarel;

import app.sizing.MeasurementSystem;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class StateCollector implements FlowCollector {
   public final EvnoTroViewModel2 $viewModel;

   public StateCollector(EvnoTroViewModel2 viewModel) {
      this.$viewModel = viewModel;
   }

   /**
    * Each value must be a MeasurementSystem or the cast throws ClassCastException; every emission
    * is forwarded to the repository.
    */
   public final Object emit(Object value, Continuation continuation) {
      MeasurementSystem measurementSystem = (MeasurementSystem)value;
      MeasurementRepository repository = this.$viewModel.measurementRepository;
      repository.update(measurementSystem);
      return Unit.INSTANCE;
   }
}
