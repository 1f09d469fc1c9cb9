package evnotro.compose.components

import app.fit.SizeSystem
import kotlin.jvm.internal.FunctionReferenceImpl
import valsarel.SizeChartViewModel

class SelectSystemFunction(viewModel: SizeChartViewModel) :
    FunctionReferenceImpl(
        1,
        viewModel,
        SizeChartViewModel::class.java,
        "selectSystem",
        "selectSystem(Lcom/telretra/widgets/evnotro/models/ShoeSizeSystem;)V",
        0
    ),
    Function1<SizeSystem, Unit> {

    override fun invoke(system: SizeSystem) {
        val viewModel = this.receiver as SizeChartViewModel
        // Only a real change of system clears the selected size; choosing the current system again
        // keeps it.
        if (viewModel.state.selectedSystem.value != system) {
            viewModel.state.selectedSystem.value = system
            viewModel.state.selectedSize.value = null
        }
    }
}
